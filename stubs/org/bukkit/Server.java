/** Stand-in for the Bukkit (Minecraft) server: loads the plug-ins whose plugin.yml is on the classpath and runs the lines typed at its console. **/
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();

	/** A sender that holds the permissions it is given ("*" holds every one) and prints and keeps each message sent to it. **/
	public static class Sender implements CommandSender {
		private final String name;
		private final List<String> permissions;
		public final List<String> messages = new ArrayList<String>();

		public Sender(String name, String... permissions) {
			this.name = name;
			this.permissions = Arrays.asList(permissions);
		}
		public String getName() {
			return name;
		}
		public boolean hasPermission(String permission) {
			return permissions.contains("*") || permissions.contains(permission);
		}
		public void sendMessage(String message) {
			System.out.println(message);
			messages.add(message);
		}
		public void sendMessage(String[] lines) {
			for(String line : lines) {
				sendMessage(line);
			}
		}
	}

	public Server(File pluginsFolder) throws Exception {
		// Each new server overwrites this field, unlike Bukkit, which throws when its server is
		// set a second time.
		Bukkit.pluginManager = pluginManager;
		pluginsFolder.mkdir();
		List<JavaPlugin> loaded = new ArrayList<JavaPlugin>();
		Enumeration<URL> descriptions = Server.class.getClassLoader().getResources("plugin.yml");
		while(descriptions.hasMoreElements()) {
			try(InputStream input = descriptions.nextElement().openStream()) {
				loaded.add(JavaPlugin.load(new Yaml().load(input), pluginsFolder));
			}
		}
		for(JavaPlugin plugin : loaded) {
			pluginManager.addPlugin(plugin);
			plugin.onLoad();
		}
		for(JavaPlugin plugin : loaded) {
			plugin.setEnabled(true);
		}
	}
	/** A line typed by the sender: with a leading "/" it is chat, else a command. **/
	public void type(CommandSender sender, String line) throws ReflectiveOperationException {
		if(line.startsWith("/")) {
			chat(sender, line);
		}else{
			dispatch(sender, line);
		}
	}
	/** Runs a command line, without its "/", for the sender. **/
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		for(Plugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.isEnabled() ? ((JavaPlugin) plugin).getCommand(words[0]) : null;
			if(command!=null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: "+words[0]);
	}
	/** A player's chat line that starts with "/": the listeners see it first, then what comes out of them is run. **/
	private void chat(CommandSender sender, String message) throws ReflectiveOperationException {
		// Any sender's "/" line raises this event here, though Bukkit raises it only for players.
		// Nothing can cancel it.
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(message);
		pluginManager.callEvent(event);
		dispatch(sender, event.getMessage().substring(1));
	}
	/** Starts the server in ./plugins and reads console lines until end of input: "pl add X" is typed by the console, "/plugins" by a player with no permission. **/
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Sender console = new Sender("CONSOLE", "*"), player = new Sender("Player");
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = input.readLine())!=null;) {
			server.type(line.startsWith("/") ? player : console, line);
		}
	}
}
