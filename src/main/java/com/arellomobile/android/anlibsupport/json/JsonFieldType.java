/*
 * Picks the processor for a field, creating a new instance on each call. CUSTOM instantiates the
 * annotation's custom class through its no-argument constructor.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

public enum JsonFieldType {
	SIMPLE, OBJECT, ENUM, DATE, CUSTOM;

	JsonProcessor getProcessor(JsonField annotaion) {
		switch (this) {
			case SIMPLE:
				return new SimpleProcessor();
			case OBJECT:
				return new ObjectProcessor();
			case ENUM:
				return new EnumProcessor();
			case DATE:
				return new DateProcessor();
			case CUSTOM:
				try {
					// If instantiation fails, control falls through to default and null is
					// returned. This happens, for example, when the annotation keeps the abstract
					// default class.
					return annotaion.array() ? annotaion.customArrayProcessor().newInstance() : annotaion.customProcessor().newInstance();
				} catch (InstantiationException e) {
					SysLog.ef("JsonFieldType", "Could not instantiate Custom processor", e);
				} catch (IllegalAccessException e) {
					SysLog.ef("JsonFieldType", "Could not instantiate Custom processor", e);
				}
			default:
				return null;
		}
	}
}
