/** Stand-in for the Bukkit API: the chat colours, each printing as its § colour code. **/
package org.bukkit;

public enum ChatColor {
	/**
	 * Only five colours here; Bukkit's enum has more.
	 */
	RED('c'), GREEN('a'), WHITE('f'), YELLOW('e'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}
	public String toString() {
		return "\u00A7"+code;
	}
}
