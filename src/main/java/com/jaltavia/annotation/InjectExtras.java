package com.jaltavia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is set to the intent extra of this name (see
 * {@link com.jaltavia.inject.ExtrasInjector}): to null when the extra is missing, unless it is
 * optional, which keeps the field's value then (as primitive fields need).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectExtras {
	String name();

	boolean optional() default false;
}
