// Stand-in for the Bukkit API; see README.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The running server, for static calls. */
public final class Bukkit {

	private static Server server;

	public static Server getServer() { return server; }
	public static void setServer(Server server) { Bukkit.server = server; }
	public static Player[] getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static void reload() { server.reload(); }
	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
	public static World getWorld(String name) { return server.getWorld(name); }
	/**
	 * Each call makes a new manager here; Bukkit returns the server's single manager.
	 */
	public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }
}
