// Stand-in for the Bukkit API; see README.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {

	/**
	 * Lacks Bukkit's KICK_BANNED and KICK_WHITELIST results.
	 */
	public enum Result {
		ALLOWED, KICK_FULL, KICK_OTHER
	}

	private Result result = Result.ALLOWED;
	private String kickMessage;

	public PlayerLoginEvent(Player player) { super(player); }

	public void disallow(Result result, String message) {
		this.result = result;
		kickMessage = message;
	}

	public Result getResult() { return result; }
	public String getKickMessage() { return kickMessage; }
}
