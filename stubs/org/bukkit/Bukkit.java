/** Stand-in for the Bukkit API: the static door to the running stand-in server. **/
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	static PluginManager pluginManager;

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}
}
