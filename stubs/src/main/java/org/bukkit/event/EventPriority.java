// Stand-in for the Bukkit API; see README.
package org.bukkit.event;

/** Handlers run in this order, LOWEST first. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
