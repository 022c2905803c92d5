// Stand-in for the Bukkit API; see README.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final List<Entry<Listener, Method>> handlers = new ArrayList<>();

	/**
	 * Handlers run by priority, LOWEST first; within one priority by method name, so that the
	 * order is the same on every run.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		Method[] methods = listener.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
	}

	/** Hands the event to every handler whose parameter type it is an instance of. */
	public <T extends Event> T callEvent(T event) {
		for (Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
		return event;
	}

	public void clear() { handlers.clear(); }
}
