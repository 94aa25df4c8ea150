/*
 * Replaces the server's plugin list with a list kept in plugins.txt in the plugin's data folder,
 * and lets permitted senders edit that list through /pl subcommands. A command preprocess listener
 * rewrites a player's /plugins to /pl, so onCommand decides per sender whether the real list from
 * the plugin manager or the stored list is shown. Each line of plugins.txt holds a name, ": " and
 * a status. The enable, disable, rename and delete methods read the whole file, truncate it and
 * write it back line by line, while add appends to it. The static dataFolder is set in onLoad, and
 * the static file helpers depend on it, so they must not run before the plugin has loaded.
 */
package brarazo.fakeplugins;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class FakePlugins extends JavaPlugin implements Listener {
	/**
	 * Shared path for the static helpers, which cannot call getDataFolder. It stays null until
	 * onLoad runs, and a File built with a null parent resolves against the working directory
	 * instead.
	 */
	static File dataFolder = null;
	/** These strings have all the permissions **/
	private static String permissionList = "fakeplugins.list", permissionAdd = "fakeplugins.add", permissionDelete = "fakeplugins.delete", permissionHelp = "fakeplugins.help", permissionRename = "fakeplugins.rename",
			permissionDisable = "fakeplugins.disable", permissionEnable = "fakeplugins.enable", permissionFakelist = "fakeplugins.fakelist", permissionReallist= "fakeplugins.reallist";
	
	/** Here you can change parts of messages **/

	private static String usageAdd = ChatColor.RED+"Usage: /pl add <plugin name>",
			usageDelete = ChatColor.RED+"Usage: /pl delete <plugin name>",
			usageDisable = ChatColor.RED+"Usage: /pl disable <plugin name>",
			usageEnable = ChatColor.RED+"Usage: /pl enable <plugin name>",
			usageRename = ChatColor.RED+"Usage: /pl rename <old name> <new name>";
	/**
	 * Every path returns true, so the server never prints the command's usage text. A sender
	 * without the subcommand's permission, or one who types an unknown subcommand, gets the bare
	 * /pl behavior: the real list with permissionList, otherwise the fake list. For example, a
	 * player lacking fakeplugins.add who types "/pl add X" just sees the fake list. Subcommand
	 * names match ignoring case.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(args.length<1) {
			if(sender.hasPermission(permissionList)) {
				viewRealPlugins(sender);
			}else{
				viewFakePlugins(sender);
			}
		}else{
			if(args[0].equalsIgnoreCase("add")) {
				if(sender.hasPermission(permissionAdd)) {
					// Only args[1] is used as the name and later words are ignored, so a fake
					// plugin name cannot contain spaces.
					if(args.length<2) {
						sender.sendMessage(usageAdd);
					}else{
						add(sender, args);
					}
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			
				
			}else if(args[0].equalsIgnoreCase("delete")) {
				if(sender.hasPermission(permissionDelete)) {
					if(args.length<2) {
						sender.sendMessage(usageDelete);
					}else{
						delete(sender, args);
					}
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			} else if(args[0].equalsIgnoreCase("disable")) {
				if(sender.hasPermission(permissionDisable)) {
					if(args.length<2) {
						sender.sendMessage(usageDisable);
					}else{
						disable(sender, args);
					}
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			} else if(args[0].equalsIgnoreCase("enable")) {
				if(sender.hasPermission(permissionEnable)) {
					if(args.length<2) {
						sender.sendMessage(usageEnable);
					}else{
						enable(sender, args);
					}
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			} else if(args[0].equalsIgnoreCase("help")) {
				if(sender.hasPermission(permissionHelp)) {
					help(sender, args);
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			} else if(args[0].equalsIgnoreCase("rename")) {
				if(sender.hasPermission(permissionRename)) {
					// Rename needs the subcommand, the old name and the new name, so at least
					// three arguments.
					if(args.length<3) {
						sender.sendMessage(usageRename);
					}else{
						rename(sender, args);
					}
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			} else if(args[0].equalsIgnoreCase("fakelist")) {
				if(sender.hasPermission(permissionFakelist)) {
					viewFakePlugins(sender);
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			} else if(args[0].equalsIgnoreCase("reallist")) {
				// Holders of the reallist permission see the real list even without
				// permissionList; everyone else falls through to the same fallback as the other
				// subcommands.
				if(sender.hasPermission(permissionReallist)) {
					viewRealPlugins(sender);
				}else{
					if(sender.hasPermission(permissionList)) {
						viewRealPlugins(sender);
					}else{
						viewFakePlugins(sender);
					}
				}
			}else{
				if(sender.hasPermission(permissionList)) {
					viewRealPlugins(sender);
				}else{
					viewFakePlugins(sender);
				}
			}
		}
		return true;
	}
	public void onEnable() {
		// The folder must exist before createFile runs, since createNewFile throws an IOException
		// when the parent folder is missing, and that disables the plugin.
		this.getDataFolder().mkdir();
		this.createFile("plugins.txt");
		this.createFile("config.txt");
		// getCommand returns null when "pl" is not declared in plugin.yml, so this line depends on
		// that declaration.
		this.getCommand("pl").setExecutor(this);
		Bukkit.getPluginManager().registerEvents(this, this);

		
		
		
		super.onEnable();
	}
	@EventHandler
	public void onKomenda(PlayerCommandPreprocessEvent e) {
		// The regex is case-insensitive, anchored at the start, and needs a space or the end of
		// the message after "plugins". So "/PLUGINS" becomes "/pl", "/plugins add X" becomes "/pl
		// add X", and "/pluginsx" is left unchanged. This event only fires for players, so console
		// input is not rewritten.
		e.setMessage(e.getMessage().replaceAll("(?i)^/plugins(?= |$)", "/pl"));
	}
	
	public void onLoad() {
		// onLoad runs before onEnable, so dataFolder is already set when onEnable calls
		// createFile.
		dataFolder = this.getDataFolder();
		super.onLoad();
	}

	/** This method makes new file, you should insert it's name and this is it. **/
	private static void createFile(String name) {
		File file = new File(dataFolder, name);
		try {
			// createNewFile does nothing and returns false when the file already exists, so
			// callers use this freely to make sure the file is there.
			file.createNewFile();
		} catch (IOException e1) {
			Bukkit.getLogger().log(Level.WARNING, "I don't have permission to create file "+name+"! Plugin is disabling...");
			// The plugin is looked up by the name "FakePlugins" rather than through this, because
			// the method is static.
			Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("FakePlugins"));
		}

	}
	/** This method is used to read plugins.txt, where is the list of plugins. **/
	private static String read() {
		// The file is read in 8192-byte chunks, and each chunk is decoded and appended until read
		// returns -1.
		byte[] buff=new byte[8192];
		int n;
		String poprzednie="";
		try {
			FileInputStream input = new FileInputStream(new File(dataFolder, "plugins.txt"));
			while((n=input.read(buff, 0, buff.length))!=-1) {
				poprzednie=poprzednie+new String(buff, 0, n);
			}
			input.close();
		} catch (FileNotFoundException e) {
			// A missing file is recreated empty and treated as an empty list.
			createFile("plugins.txt");
			return "";
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Drops one trailing newline byte (10). For example, "a: enable\n" becomes "a:
			// enable". On an empty string the index is -1, the exception is swallowed, and the
			// string stays empty.
			if(poprzednie.getBytes()[poprzednie.getBytes().length-1]==10) {
				poprzednie=poprzednie.substring(0, poprzednie.length()-1);
			}
		}catch(Exception e) {

		}
		// Carriage returns are stripped so that files with Windows line endings split cleanly on
		// "\n".
		return poprzednie.replaceAll("\r", "");
	}
	private static void help(CommandSender sender, String[] args) {
		// Each help line is sent as a separate chat message.
		sender.sendMessage(help().split("\n"));
			
		
	}
	private void enable(CommandSender sender, String[] args) {
		try {
			// A false result means no line matched the name. An exception is reported to the
			// sender, and plugins.txt is then recreated in case the file was missing.
			boolean e=enable(args[1]);
			if(e) {
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Enabled fake plugin "+args[1]);
				Bukkit.getLogger().info("[FakePlugins] "+sender.getName()+" "+"enabled fake plugin "+args[1]);
			}else{
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			sender.sendMessage(ChatColor.RED+e.toString());
			createFile("plugins.txt");
		}
		
		
	}
	private void disable(CommandSender sender, String[] args) {
		try {
			boolean e=disable(args[1]);
			if(e) {
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Disabled fake plugin "+args[1]);
				Bukkit.getLogger().info("[FakePlugins] "+sender.getName()+" "+"disabled fake plugin "+args[1]);
			}else{
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			sender.sendMessage(ChatColor.RED+e.toString());
			createFile("plugins.txt");
		}
	}
	private void rename(CommandSender sender, String[] args) {
		try {
			boolean e =rename(args[1], args[2]);
			if(e) {
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+"Renamed fake plugin "+args[1]);
				Bukkit.getLogger().info("[FakePlugins] "+sender.getName()+" "+"renamed fake plugin "+args[1]);
			}else{
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			sender.sendMessage(ChatColor.RED+e.toString());
			createFile("plugins.txt");
		}
	}
	private void delete(CommandSender sender, String[] args) {
		try {
			boolean e = delete(args[1]);
			if(e) {
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Deleted fake plugin "+args[1]);
				Bukkit.getLogger().info("[FakePlugins] "+sender.getName()+" "+"deleted fake plugin "+args[1]);
			}else{
				sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Can not found fake plugin "+args[1]);
			sender.sendMessage(ChatColor.RED+e.toString());
			createFile("plugins.txt");
		}
	}
	private void add(CommandSender sender, String[] args) {
		try {
			// This makes sure plugins.txt exists before the append opens it.
			createFile("plugins.txt");
			this.add(args[1], true);
			sender.sendMessage(ChatColor.RED+"[FakePlugins]"+ChatColor.GREEN+" Added fake plugin "+args[1]);
			Bukkit.getLogger().info("[FakePlugins] "+sender.getName()+" "+"added new fake plugin "+args[1]);
		} catch (Exception e) {
			sender.sendMessage(ChatColor.RED+"[FakePlugins] Can not add fake plugin "+args[1]+"! "+e.toString()+"\nRead more in console.");
			e.printStackTrace();
		}
	}
	/** This method shows all real plugins which are in server, this is a usual /plugins. **/
	private void viewRealPlugins(CommandSender sender) {
		sender.sendMessage(viewRealPlugins());
	}
	/** This method shows all fake plugins which are defined in plugins.txt. **/
	private void viewFakePlugins(CommandSender sender) {
		try {
			sender.sendMessage(viewFakePlugins());
		}catch(Exception e) {
			// If building the list fails, the sender sees an empty list instead of an error.
			sender.sendMessage("Plugins (0):");
			e.printStackTrace();
		}
	}

	/** This method returns help's message as a string. **/
	public static String help() {
		String help = ChatColor.YELLOW+"--------- "+ChatColor.WHITE+"Help: FakePlugins "+ChatColor.YELLOW+"----------------------\n"+
				"Below is a list of all PluginFake commands:\n"+
				ChatColor.GOLD+"/pl: "+ChatColor.WHITE+"If player has permission, he will see real list of plugins\n"+
				ChatColor.GOLD+"/pl add: "+ChatColor.WHITE+"Add the plugin of fake list\n"+
				ChatColor.GOLD+"/pl delete: "+ChatColor.WHITE+"Delete the plugin of fake list\n"+
				ChatColor.GOLD+"/pl disable: "+ChatColor.WHITE+"Disable the plugin of fake list (Makes it red)\n"+
				ChatColor.GOLD+"/pl enable: "+ChatColor.WHITE+"Enable the plugin of fake list (Makes it green)\n"+
				ChatColor.GOLD+"/pl help: "+ChatColor.WHITE+"View this help\n"+
				ChatColor.GOLD+"/pl rename: "+ChatColor.WHITE+"Rename the plugin of fake list\n"+
				ChatColor.GOLD+"/pl fakelist: "+ChatColor.WHITE+"View fake list of plugin\n"+
				ChatColor.GOLD+"/pl reallist: "+ChatColor.WHITE+"View real list of plugin";
		
		return help;
	}
	/** This method is used to enable fake plugin. **/
	public static boolean enable(String pluginName) throws IOException {
		// Rewrites the file with every line whose name, meaning the text before the first ": ",
		// equals pluginName ignoring case. Such lines become "name: enable", and anything after
		// the old status is dropped. The stored spelling of the name is kept, so "Essentials:
		// disable" with "essentials" becomes "Essentials: enable". Every line is written back with
		// a trailing "\n", so an empty file becomes a single newline.
		String poprzednie = read();
		boolean e = false;
		// Opening without append truncates the file at once, so the old content must already be
		// held from read.
		FileOutputStream fos = new FileOutputStream(new File(dataFolder, "plugins.txt"));
		String[] calosc = poprzednie.split("\n");
		for(int i=0;i<calosc.length;i++) {
			if(calosc[i].split(": ")[0].equalsIgnoreCase(pluginName)) {
				e=true;
				String app = calosc[i].split(": ")[0]+": enable"+"\n";
				fos.write(app.getBytes(), 0, app.getBytes().length);
				
			}else{
				fos.write((calosc[i]+"\n").getBytes());
			}
		}
		fos.close();
		return e;
	}
	/** This method is used to disable fake plugin. **/
	public static boolean disable(String pluginName) throws IOException {
		String poprzednie = read();
		boolean e = false;
		// The same truncate-and-rewrite as enable, but matching lines get the status "disable".
		FileOutputStream fos = new FileOutputStream(new File(dataFolder, "plugins.txt"));
		String[] calosc = poprzednie.split("\n");
		for(int i=0;i<calosc.length;i++) {
			if(calosc[i].split(": ")[0].equalsIgnoreCase(pluginName)) {
				e=true;
				String app = calosc[i].split(": ")[0]+": disable"+"\n";
				fos.write(app.getBytes(), 0, app.getBytes().length);
				
			}else{
				fos.write((calosc[i]+"\n").getBytes());
			}
		}
		fos.close();
		return e;
	}
	/** This method is used to rename fake plugin but it does not rename real name. **/
	public static boolean rename(String oldName, String newName) throws IOException {
		String poprzednie = read();
		boolean e = false;
		FileOutputStream fos = new FileOutputStream(new File(dataFolder, "plugins.txt"));
		String[] calosc = poprzednie.split("\n");
		for(int i=0;i<calosc.length;i++) {
			if(calosc[i].split(": ")[0].equalsIgnoreCase(oldName)) {
				e=true;
				// This keeps everything after the old name's length, which is the ": status" part,
				// and puts newName in front of it. For example, "Essentials: enable" renamed with
				// ("essentials", "EssX") becomes "EssX: enable". Every matching line is renamed.
				String app = newName+calosc[i].substring(oldName.length())+"\n";
				fos.write(app.getBytes(), 0, app.getBytes().length);
				
			}else{
				fos.write((calosc[i]+"\n").getBytes());
			}
		}
		fos.close();
		return e;
	}
	/** This method is used to delete fake plugin by name. **/
	public static boolean delete(String pluginName) throws IOException {
		String poprzednie = read();
		boolean e = false;
		FileOutputStream fos = new FileOutputStream(new File(dataFolder, "plugins.txt"));
		String[] calosc = poprzednie.split("\n");
		for(int i=0;i<calosc.length;i++) {
			// Matching lines are simply not written back, so every entry with that name is removed
			// at once.
			if(calosc[i].split(": ")[0].equalsIgnoreCase(pluginName)) {
				e=true;
			}else{
				fos.write((calosc[i]+"\n").getBytes());
			}
		}
		fos.close();
		return e;
	}
	/** This method is used to add fake plugin by name. If enable is true then it'll make plugin a green color. **/
	public void add(String pluginName, boolean enable) throws IOException {
		this.createFile("plugins.txt");
		FileOutputStream fos = new FileOutputStream(new File(this.getDataFolder(), "plugins.txt"), true);
		fos.write(("\n"+pluginName+": "+(enable ? "enable" : "disable")).getBytes());
		fos.close();
	}
	/** This method is used to return real list of plugins. **/
	public static String viewRealPlugins() {
		// Builds "Plugins (n): " and then each name in green if enabled or red if not. White ", "
		// separates the names, so two plugins give "Plugins (2): " followed by a green A, a white
		// comma and a red B.
		Plugin[] pluginy = Bukkit.getPluginManager().getPlugins();
		String wynik = "Plugins ("+pluginy.length+"): ";
		// With no plugins, only the header with a count of zero is returned.
		if(pluginy.length<1) {
			return wynik;
		}
		if(pluginy[0].isEnabled()) {
			wynik+=ChatColor.GREEN;
		}else{
			wynik+=ChatColor.RED;
		}
		wynik+=pluginy[0].getName();
		for(int i=1;i<pluginy.length;i++) {
			wynik+=ChatColor.WHITE+", ";
			if(pluginy[i].isEnabled()) {
				wynik+=ChatColor.GREEN;
			}else{
				wynik+=ChatColor.RED;
			}
			wynik+=pluginy[i].getName();
		}
		return wynik;
	}
	/** This method is used to return fake list of plugins. **/
	public static String viewFakePlugins() {
		String calosc[] =read().split("\n");
		ArrayList<String> pluginy = new ArrayList<String>(), status = new ArrayList<String>();
		for(String line : calosc) {
			try {
			// A line without ": " throws on index 1 before either list grows, so it is skipped and
			// the two lists stay aligned by index.
			status.add(line.split(": ")[1]);
			pluginy.add(line.split(": ")[0]);
			}catch(Exception e) {
				// lines without a status are skipped
			}
		}
		// The count includes only lines that had a status, not blank or malformed lines.
		String wynik = "Plugins ("+pluginy.size()+"): ";
		if(pluginy.size()<1) {
			return wynik;
		}
		// Only the status "enable" (ignoring case) shows green, and any other status text shows
		// red.
		if(status.get(0).equalsIgnoreCase("enable")) {
			wynik+=ChatColor.GREEN;
		}else{
			wynik+=ChatColor.RED;
		}
		wynik+=pluginy.get(0);
		for(int i=1;i<pluginy.size();i++) {
			wynik+=ChatColor.WHITE+", ";
			if(status.get(i).equalsIgnoreCase("enable")) {
				wynik+=ChatColor.GREEN;
			}else{
				wynik+=ChatColor.RED;
			}
			wynik+=pluginy.get(i);
		}
		return wynik;
	}

	/**
	 * These setters replace the static permission strings that onCommand reads on each call, so a
	 * change applies to the next command from any sender.
	 */
	public static String getPermissionList() {
		return permissionList;
	}

	public static void setPermissionList(String permissionList) {
		FakePlugins.permissionList = permissionList;
	}

	public static String getPermissionAdd() {
		return permissionAdd;
	}

	public static void setPermissionAdd(String permissionAdd) {
		FakePlugins.permissionAdd = permissionAdd;
	}

	public static String getPermissionDelete() {
		return permissionDelete;
	}

	public static void setPermissionDelete(String permissionDelete) {
		FakePlugins.permissionDelete = permissionDelete;
	}

	public static String getPermissionHelp() {
		return permissionHelp;
	}

	public static void setPermissionHelp(String permissionHelp) {
		FakePlugins.permissionHelp = permissionHelp;
	}

	public static String getPermissionRename() {
		return permissionRename;
	}

	public static void setPermissionRename(String permissionRename) {
		FakePlugins.permissionRename = permissionRename;
	}
	
	public static String getPermissionEnable() {
		return permissionEnable;
	}

	public static void setPermissionEnable(String permissionEnable) {
		FakePlugins.permissionEnable = permissionEnable;
	}

	public static String getPermissionDisable() {
		return permissionDisable;
	}

	public static void setPermissionDisable(String permissionDisable) {
		FakePlugins.permissionDisable = permissionDisable;
	}
	public static String getPermissionFakelist() {
		return permissionFakelist;
	}

	public static void setPermissionFakelist(String permissionFakelist) {
		FakePlugins.permissionFakelist = permissionFakelist;
	}

	public static String getPermissionReallist() {
		return permissionReallist;
	}

	public static void setPermissionReallist(String permissionReallist) {
		FakePlugins.permissionReallist = permissionReallist;
	}

	/**
	 * The usage setters likewise replace the messages sent when a subcommand is missing its
	 * arguments. The new text is sent as given, with no color added.
	 */
	public static String getUsageAdd() {
		return usageAdd;
	}

	public static void setUsageAdd(String usageAdd) {
		FakePlugins.usageAdd = usageAdd;
	}

	public static String getUsageDelete() {
		return usageDelete;
	}

	public static void setUsageDelete(String usageDelete) {
		FakePlugins.usageDelete = usageDelete;
	}

	public static String getUsageDisable() {
		return usageDisable;
	}

	public static void setUsageDisable(String usageDisable) {
		FakePlugins.usageDisable = usageDisable;
	}

	public static String getUsageRename() {
		return usageRename;
	}

	public static void setUsageRename(String usageRename) {
		FakePlugins.usageRename = usageRename;
	}

	public static String getUsageEnable() {
		return usageEnable;
	}

	public static void setUsageEnable(String usageEnable) {
		FakePlugins.usageEnable = usageEnable;
	}

}
