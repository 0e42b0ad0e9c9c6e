// Small replacement of xUtils' ViewUtils: inject(Activity) sets every @ViewInject field (private too) to findViewById(value) by reflection.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		Class<?> type = activity.getClass();
		while (type != null && type != Activity.class) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			type = type.getSuperclass();
		}
	}
}
