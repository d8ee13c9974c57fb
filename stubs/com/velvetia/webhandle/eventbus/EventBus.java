package com.velvetia.webhandle.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Stand-in for the host web framework: hands each event's object to the methods listening for it. */
public class EventBus {
	protected Map<String, List<Consumer<Object>>> listeners = new HashMap<>();

	/**
	 * Registers each method of the listener marked with {@link EventListener}.
	 */
	public void register(Object listener) {
		for(Method m: listener.getClass().getMethods()) {
			EventListener el = m.getAnnotation(EventListener.class);
			for(String event: el == null ? new String[0] : el.value()) {
				listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(o -> {
					try {
						m.invoke(listener, o);
					} catch(ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				});
			}
		}
	}

	public void emit(String event, Object object) {
		for(Consumer<Object> l: listeners.getOrDefault(event, Collections.emptyList())) {
			l.accept(object);
		}
	}
}
