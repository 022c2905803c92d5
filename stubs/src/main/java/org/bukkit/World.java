// Stand-in for the Bukkit API; see README.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

	private final String name;
	private final Map<List<Integer>, Material> types = new HashMap<>();

	public World(String name) { this.name = name; }
	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	/**
	 * A block that was never set is AIR here, whereas a Bukkit world holds generated terrain.
	 */
	public Material getTypeAt(int x, int y, int z) { return types.getOrDefault(Arrays.asList(x, y, z), Material.AIR); }

	public void setTypeAt(int x, int y, int z, Material type) { types.put(Arrays.asList(x, y, z), type); }
}
