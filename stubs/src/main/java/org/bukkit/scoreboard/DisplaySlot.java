// Stand-in for the Bukkit API; see README.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
