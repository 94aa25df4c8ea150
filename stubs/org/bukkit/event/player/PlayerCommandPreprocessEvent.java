/** Stand-in for the Bukkit API: a player's chat line that starts with "/", before it is run as a command. **/
package org.bukkit.event.player;

/**
 * No player and no cancelling here, unlike Bukkit's event.
 */
public class PlayerCommandPreprocessEvent {
	private String message;

	public PlayerCommandPreprocessEvent(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
