package com.jaltavia.inject;

import android.os.Bundle;

import com.jaltavia.annotation.InjectExtras;

import java.lang.reflect.Field;

/**
 * Sets the {@link InjectExtras} fields of an object from a bundle of extras.
 */
public class ExtrasInjector {

	/**
	 * Each marked field (of the object's class and its superclasses) takes the extra of its name,
	 * null when it is missing; an optional field keeps its value then. Null extras change nothing.
	 */
	public static void inject(Bundle extras, Object target) {
		if (extras == null) {
			return;
		}
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectExtras extra = field.getAnnotation(InjectExtras.class);
				if (extra != null && (!extra.optional() || extras.containsKey(extra.name()))) {
					field.setAccessible(true);
					try {
						field.set(target, extras.get(extra.name()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
