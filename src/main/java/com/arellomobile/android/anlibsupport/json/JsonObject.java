/*
 * Marks a class for JSON mapping; it is kept at runtime and has an inherit flag that defaults to
 * false.
 */
package com.arellomobile.android.anlibsupport.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface JsonObject {
	boolean inherit() default false;
}
