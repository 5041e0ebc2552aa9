/*
 * Stand-in for the org.simple.eventbus library, which the registries here do not serve. register
 * finds the object's methods marked @Subscriber (private ones too); post calls, on the main
 * thread, each registered method whose tag matches and whose one parameter takes the event.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	private static class Subscription {
		final Object target;
		final Method method;
		final String tag;

		Subscription(Object target, Method method, String tag) {
			this.target = target;
			this.method = method;
			this.tag = tag;
		}
	}

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		// Only the class's own declared methods are scanned, so @Subscriber methods inherited from
		// a superclass are never registered here, unlike the library, which also walks up through
		// the superclasses.
		for (Method method : subscriber.getClass().getDeclaredMethods()) {
			Subscriber mark = method.getAnnotation(Subscriber.class);
			if (mark != null && method.getParameterTypes().length == 1) {
				method.setAccessible(true);
				subscriptions.add(new Subscription(subscriber, method, mark.tag()));
			}
		}
	}

	public void unregister(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.target == subscriber) {
				subscriptions.remove(s);
			}
		}
	}

	public void post(final Object event, final String tag) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					post(event, tag);
				}
			});
			return;
		}
		for (Subscription s : subscriptions) {
			Class<?> type = s.method.getParameterTypes()[0];
			boolean takes = type == int.class ? event instanceof Integer : type.isInstance(event);
			if (s.tag.equals(tag) && takes) {
				try {
					s.method.invoke(s.target, event);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				}
			}
		}
	}
}
