/*
 * Runs the plug-in on the stub Server. Each test gets a fresh temporary plugins folder and a new
 * server, then types lines as a console holding "*" or as a player with no permissions. It
 * compares the joined replies with the expected coloured text. Lines starting with "/" pass
 * through the command-preprocess listeners before dispatch, and other lines go straight to the
 * command. Every new Server replaces the static plugin manager behind Bukkit.
 */
package brarazo.fakeplugins;

import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.WHITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.Server.Sender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs FakePlugins in the stand-in server, as it loads it from plugin.yml. **/
class FakePluginsTest {
	/**
	 * JUnit makes a new temporary folder for each test.
	 */
	@TempDir
	File plugins;
	Server server;
	/**
	 * The console's "*" passes every hasPermission check, while the player holds none.
	 */
	Sender console = new Sender("CONSOLE", "*"), player = new Sender("Player");

	@BeforeEach
	void start() throws Exception {
		// Loads each plugin.yml on the classpath, calls onLoad on each plug-in, then enables them.
		server = new Server(plugins);
	}
	/** Types the line as the sender does and returns what it was sent, one message a line. **/
	String type(Sender sender, String line) throws Exception {
		// Cleared first so the result holds only this line's replies.
		sender.messages.clear();
		server.type(sender, line);
		// Multi-line replies become one string, such as a help text.
		return String.join("\n", sender.messages);
	}

	@Test
	void loadingCreatesItsFiles() {
		assertTrue(new File(plugins, "FakePlugins/plugins.txt").isFile());
		assertTrue(new File(plugins, "FakePlugins/config.txt").isFile());
	}
	@Test
	void disablesItselfWhenItCanNotCreateItsFiles() throws Exception {
		File blocked = new File(plugins, "blocked");
		blocked.mkdir();
		// A plain file now sits at the plug-in's data folder path (plugins folder plus plug-in
		// name), so no directory can be made there.
		new File(blocked, "FakePlugins").createNewFile();
		// This second server replaces Bukkit's manager, so the next line checks this server's
		// plug-in.
		new Server(blocked);
		assertFalse(Bukkit.getPluginManager().getPlugin("FakePlugins").isEnabled());
	}
	@Test
	void addAnswersWithTheUsageWithoutAName() throws Exception {
		assertEquals(RED+"[FakePlugins]"+GREEN+" Added fake plugin Essentials", type(console, "pl add Essentials"));
		assertEquals(RED+"Usage: /pl add <plugin name>", type(console, "pl add"));
		assertEquals("Plugins (1): "+GREEN+"Essentials", type(console, "pl fakelist"));
	}
	@Test
	void playerSeesTheFakeListThroughPlugins() throws Exception {
		type(console, "pl add Essentials");
		type(console, "pl add WorldEdit");
		type(console, "pl disable WorldEdit");
		String list = "Plugins (2): "+GREEN+"Essentials"+WHITE+", "+RED+"WorldEdit";
		assertEquals(list, type(player, "/plugins"));
		// The expected list is the same for upper case.
		assertEquals(list, type(player, "/PLUGINS"));
		// The console types it with "/", so it takes the chat path too; afterwards "/plugins"
		// still shows the list, with the renamed entry.
		type(console, "/pl rename WorldEdit /plugins");
		assertEquals("Plugins (2): "+GREEN+"Essentials"+WHITE+", "+RED+"/plugins", type(player, "/plugins"));
	}
	@Test
	void disableAndEnable() throws Exception {
		type(console, "pl add Essentials");
		assertEquals(RED+"[FakePlugins]"+GREEN+" Disabled fake plugin Essentials", type(console, "pl disable Essentials"));
		assertEquals("Plugins (1): "+RED+"Essentials", type(console, "pl fakelist"));
		assertEquals(RED+"[FakePlugins]"+GREEN+" Enabled fake plugin Essentials", type(console, "pl enable Essentials"));
		assertEquals("Plugins (1): "+GREEN+"Essentials", type(console, "pl fakelist"));
	}
	@Test
	void deleteAndAnUnknownName() throws Exception {
		type(console, "pl add Essentials");
		type(console, "pl add WorldEdit");
		assertEquals(RED+"[FakePlugins]"+GREEN+" Deleted fake plugin Essentials", type(console, "pl delete Essentials"));
		assertEquals("Plugins (1): "+GREEN+"WorldEdit", type(console, "pl fakelist"));
		assertEquals(RED+"[FakePlugins]"+GREEN+" Can not found fake plugin Vault", type(console, "pl delete Vault"));
	}
	@Test
	void renameKeepsTheOtherFakePlugins() throws Exception {
		type(console, "pl add A");
		type(console, "pl add B");
		type(console, "pl add C");
		type(console, "pl disable B");
		assertEquals(RED+"[FakePlugins]"+GREEN+"Renamed fake plugin B", type(console, "pl rename B D"));
		String list = "Plugins (3): "+GREEN+"A"+WHITE+", "+RED+"D"+WHITE+", "+GREEN+"C";
		assertEquals(list, type(console, "pl fakelist"));
		Path file = new File(plugins, "FakePlugins/plugins.txt").toPath();
		// Puts an extra line E before the saved entries on disk.
		Files.writeString(file, "E\n"+Files.readString(file));
		// The reply names E, and the expected list stays exactly A, D, C.
		assertEquals(RED+"[FakePlugins]"+GREEN+"Renamed fake plugin E", type(console, "pl rename E F"));
		assertEquals(list, type(console, "pl fakelist"));
	}
	@Test
	void help() throws Exception {
		assertEquals(FakePlugins.help(), type(console, "pl help"));
	}
	@Test
	void staffSeeTheRealList() throws Exception {
		type(console, "pl add Essentials");
		String real = "Plugins (1): "+GREEN+"FakePlugins";
		// Holding only fakeplugins.list shows the server's loaded plug-ins, here just FakePlugins,
		// instead of the added names.
		assertEquals(real, type(new Sender("Staff", "fakeplugins.list"), "/pl"));
		assertEquals(real, type(console, "pl reallist"));
		assertEquals("Plugins (1): "+GREEN+"Essentials", type(console, "pl fakelist"));
	}
	@Test
	void setPermissionListMovesTheRealList() throws Exception {
		// The setting is static, so the finally block restores the default for later tests.
		FakePlugins.setPermissionList("staff.list");
		try {
			assertEquals("Plugins (1): "+GREEN+"FakePlugins", type(new Sender("Staff", "staff.list"), "/pl"));
			// The old permission now gets the fake list, which is empty here.
			assertEquals("Plugins (0): ", type(new Sender("Old staff", "fakeplugins.list"), "/pl"));
		} finally {
			FakePlugins.setPermissionList("fakeplugins.list");
		}
	}
	@Test
	void playerWithoutPermissionAddsNothing() throws Exception {
		// A player's "/pl add" gets the empty list back, and fakelist confirms nothing was added.
		assertEquals("Plugins (0): ", type(player, "/pl add X"));
		assertEquals("Plugins (0): ", type(console, "pl fakelist"));
	}
}
