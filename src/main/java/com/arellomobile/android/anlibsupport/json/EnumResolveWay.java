/*
 * Chooses how an enum constant is written to and matched against JSON: by ordinal (NUMBER) or by
 * case-insensitive name (NAME).
 */
package com.arellomobile.android.anlibsupport.json;

public enum EnumResolveWay {
	NUMBER, NAME;

	Object write(Enum<?> value) {
		switch (this) {
			case NUMBER:
				return value.ordinal();
			case NAME:
				return value.name();
			default:
				return null;
		}
	}

	/**
	 * A value of the wrong type, such as a string under NUMBER, triggers a ClassCastException and
	 * yields null.
	 */
	Object resolve(Enum<?> value, Object original) {
		try {
			switch (this) {
				case NUMBER:
					Integer origNum = (Integer) original;
					return origNum == value.ordinal() ? value : null;
				case NAME:
					String origName = (String) original;
					return origName.equalsIgnoreCase(value.name()) ? value : null;
				default:
					return null;
			}
		} catch (ClassCastException e) {
			return null;
		}
	}
}
