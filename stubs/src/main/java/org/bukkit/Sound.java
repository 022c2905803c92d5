// Stand-in for the Bukkit API; see README.
package org.bukkit;

public enum Sound {
	LEVEL_UP, NOTE_PLING, CHICKEN_HURT
}
