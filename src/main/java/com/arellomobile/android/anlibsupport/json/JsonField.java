/*
 * Describes how one field maps to a JSON key and is kept at runtime so processors can read it
 * through reflection. fieldType selects the processor, and the other members tune null, array,
 * enum and date handling for it.
 */
package com.arellomobile.android.anlibsupport.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface JsonField {
	String keyName();

	boolean readable() default false;

	boolean writeable() default false;

	boolean nullable() default true;

	boolean array() default false;

	boolean arrayCanBeEmpty() default true;

	boolean arrayNullIfEmpty() default false;

	boolean inline() default false;

	Class<?> arrayItemClass() default Void.class;

	JsonFieldType fieldType() default JsonFieldType.SIMPLE;

	SimpleFieldType simpleFieldType() default SimpleFieldType.UNSPECIFIED;

	// The base-class defaults stand for "none set". CUSTOM instantiates whichever of the two
	// matches array().
	Class<? extends JsonFieldProcessor> customProcessor() default JsonFieldProcessor.class;

	Class<? extends JsonArrayProcessor> customArrayProcessor() default JsonArrayProcessor.class;

	Class<? extends Enum<?>> enumClass() default NullEnum.class;

	EnumResolveWay enumResolveWay() default EnumResolveWay.NUMBER;

	// An empty pattern counts as unset, and datePatternOut falls back to datePattern when it is
	// empty.
	String datePattern() default "";

	String datePatternOut() default "";
}
