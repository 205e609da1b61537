package com.jaltavia.form;

import android.view.View;
import android.widget.TextView;

import com.jaltavia.annotation.FillAble;

import java.lang.reflect.Field;

/**
 * Shows the {@link FillAble} fields of a plain object in the text views, below a root view, whose
 * id has the field's name.
 */
public class PurePojoFiller {
	private final View root;

	public PurePojoFiller(View root) {
		this.root = root;
	}

	/** Each marked field with a text view of its name shows its value ("" for null). */
	public void fillPOJO(Object pojo) {
		String packageName = root.getContext().getPackageName();
		for (Class<?> c = pojo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getAnnotation(FillAble.class) == null) {
					continue;
				}
				int id = root.getResources().getIdentifier(field.getName(), "id", packageName);
				View view = id == 0 ? null : root.findViewById(id);
				if (view instanceof TextView) {
					field.setAccessible(true);
					try {
						Object value = field.get(pojo);
						((TextView) view).setText(value == null ? "" : value.toString());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
