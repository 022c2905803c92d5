// Stand-in for the Bukkit API; see README.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;

/** Prints what reaches the player as "[Name] ...". */
public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private Location location;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() { return name; }
	public String getDisplayName() { return name; }

	/** As in offline mode. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isOp() { return op; }

	@Override
	public void sendMessage(String message) { show(message); }
	public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound " + sound); }

	public Location getLocation() { return location; }

	/** For the server's walks. */
	public void setLocation(Location location) { this.location = location; }

	/**
	 * No teleport event is fired and the result is always true; Bukkit fires PlayerTeleportEvent,
	 * which can cancel the teleport.
	 */
	public boolean teleport(Location location) {
		this.location = location;
		show("teleported to " + location);
		return true;
	}

	/**
	 * Only the quit event follows; Bukkit fires PlayerKickEvent first.
	 */
	public void kickPlayer(String message) {
		show("kicked: " + message);
		Bukkit.getServer().quit(this);
	}

	/** Hunger and falling are not simulated. */
	public void setFoodLevel(int value) { }
	public void setFallDistance(float distance) { }

	public void setScoreboard(Scoreboard scoreboard) { show("sidebar " + scoreboard.getObjective(DisplaySlot.SIDEBAR)); }
	private void show(String text) { Bukkit.getServer().say("[" + name + "] " + text); }
}
