// Stand-in for the Bukkit API; see README.
package org.bukkit;

public enum Material {
	AIR, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA, DIAMOND_BLOCK
}
