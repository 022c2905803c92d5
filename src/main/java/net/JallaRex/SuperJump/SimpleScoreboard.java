/*
 * Lines collect in insertion order until build makes a fresh Bukkit scoreboard with a dummy
 * sidebar objective named by the title. send shows the most recently built board, so build must
 * run before the first send.
 */
package net.JallaRex.SuperJump;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A sidebar with a title and one line per add. After reset the same object builds an empty board.
 */
public class SimpleScoreboard {

	private final String title;
	private final Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
	private Scoreboard scoreboard;

	public SimpleScoreboard(String title) {
		this.title = title;
	}

	public void add(String text, int score) {
		// Lines are keyed by their text, so adding the same text twice keeps one line with the
		// later score.
		lines.put(text, score);
	}

	public void build() {
		// A new scoreboard on each build keeps registerNewObjective from meeting an objective of
		// the same name.
		scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective objective = scoreboard.registerNewObjective(title, "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			objective.getScore(line.getKey()).setScore(line.getValue());
		}
	}

	public void send(Player player) {
		player.setScoreboard(scoreboard);
	}

	public void reset() {
		lines.clear();
	}
}
