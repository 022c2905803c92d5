// Stand-in for the Bukkit API; see README.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/** Time moves only in tick(); tasks run there, on the calling thread. */
public class BukkitScheduler {

	private static class Task {
		Runnable runnable;
		long next, period;
	}

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private int lastId;
	private long now;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0); }
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period); }

	private int schedule(Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.runnable = runnable;
		task.next = now + delay;
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) { tasks.remove(id); }
	public void clear() { tasks.clear(); }

	/** Runs the given number of ticks; a task may cancel others or clear them all while it runs. */
	public void tick(long ticks) {
		for (long end = now + ticks; now < end;) {
			now++;
			for (int id : new ArrayList<>(tasks.keySet())) {
				Task task = tasks.get(id);
				if (task != null && task.next == now) {
					if (task.period > 0) {
						task.next += task.period;
					} else {
						tasks.remove(id);
					}
					task.runnable.run();
				}
			}
		}
	}
}
