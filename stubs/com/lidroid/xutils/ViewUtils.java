// Stand-in for xUtils 2 (not served here): binds @ViewInject fields and @OnClick methods of an activity to its views.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

	/**
	 * Only ViewInject and OnClick are applied in this stub; xUtils 2 also handles ContentView,
	 * resource, preference and other event annotations.
	 */
	public static void inject(final Activity activity) {
		// Base classes first, so a subclass's listener for the same id wins.
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		try {
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject vi = f.getAnnotation(ViewInject.class);
					if (vi != null) {
						f.setAccessible(true);
						f.set(activity, activity.findViewById(vi.value()));
					}
				}
				for (final Method m : c.getDeclaredMethods()) {
					OnClick oc = m.getAnnotation(OnClick.class);
					if (oc == null) {
						continue;
					}
					m.setAccessible(true);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								m.invoke(activity, v);
							} catch (InvocationTargetException e) {
								Throwable t = e.getCause();
								if (t instanceof RuntimeException) throw (RuntimeException) t;
								if (t instanceof Error) throw (Error) t;
								throw new RuntimeException(t);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					};
					for (int id : oc.value()) {
						View v = activity.findViewById(id);
						if (v != null) {
							v.setOnClickListener(listener);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
