/** Stand-in for the Bukkit API: holds the server's plug-ins and their listeners, and hands events on to them. **/
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {}

	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public void addPlugin(Plugin plugin) {
		plugins.add(plugin);
	}
	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}
	public Plugin getPlugin(String name) {
		for(Plugin plugin : plugins) {
			if(plugin.getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here; Bukkit also takes the listener class's own
		// non-public ones.
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount()==1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}
	/** Hands the event to every registered @EventHandler method that takes its type. **/
	public void callEvent(Object event) throws ReflectiveOperationException {
		for(Handler handler : handlers) {
			if(handler.method().getParameterTypes()[0].isInstance(event)) {
				// A handler's exception reaches the caller here, while Bukkit logs it and goes on.
				handler.method().invoke(handler.listener(), event);
			}
		}
	}
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
		handlers.removeIf(handler -> handler.plugin()==plugin);
	}
}
