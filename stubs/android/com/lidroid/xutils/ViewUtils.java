// Small working replacement for xUtils 2's ViewUtils: fills @ViewInject fields (static ones too) by reflection.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/** Sets every @ViewInject field of the activity's class and its superclasses below Activity. */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(vi.value()));
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new RuntimeException("ViewInject " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}
}
