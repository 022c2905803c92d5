// Stand-in for the Bukkit API; see README.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {

	private final String name;
	private final Map<String, Score> scores = new LinkedHashMap<>();
	private DisplaySlot displaySlot;

	public Objective(String name) { this.name = name; }
	public DisplaySlot getDisplaySlot() { return displaySlot; }

	public void setDisplaySlot(DisplaySlot slot) { displaySlot = slot; }
	public Score getScore(String entry) { return scores.computeIfAbsent(entry, key -> new Score()); }

	/** The title and its lines, as the sidebar shows them: "Title {line=score, ...}". */
	@Override
	public String toString() { return name + " " + scores; }
}
