/** Stand-in for the Bukkit API: a plug-in that the stand-in server creates from its plugin.yml. **/
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private String name;
	private File dataFolder;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** Creates the main class that plugin.yml names, with its data folder and the commands it declares. **/
	public static JavaPlugin load(Map<String, Object> description, File pluginsFolder) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		plugin.dataFolder = new File(pluginsFolder, plugin.name);
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		if(commands!=null) {
			for(Object command : commands.keySet()) {
				plugin.commands.put((String) command, new PluginCommand());
			}
		}
		return plugin;
	}
	public String getName() {
		return name;
	}
	public boolean isEnabled() {
		return enabled;
	}
	/** Enabling calls onEnable. **/
	public void setEnabled(boolean enabled) {
		// Disabling calls no onDisable here, unlike Bukkit's JavaPlugin.
		this.enabled = enabled;
		if(enabled) {
			onEnable();
		}
	}
	public File getDataFolder() {
		return dataFolder;
	}
	/** Answers null for a command that plugin.yml does not declare. **/
	public PluginCommand getCommand(String name) {
		// An exact-case lookup here; Bukkit lowercases the name first.
		return commands.get(name);
	}
	public void onLoad() {
	}
	public void onEnable() {
	}
}
