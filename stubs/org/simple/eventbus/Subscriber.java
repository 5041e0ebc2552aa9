/*
 * Stand-in for the org.simple.eventbus library, which the registries here do not serve: marks a
 * method that EventBus calls for events posted under the given tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
	/**
	 * No default tag and no mode element here, unlike the library, where the tag has a default and
	 * mode picks the delivery thread; in this stub every event is delivered on the main thread.
	 */
	String tag();
}
