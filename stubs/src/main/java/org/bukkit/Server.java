// Stand-in for a Minecraft server; see README.
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-ins and keeps the players of its one world, "world", driven one console line at
 * a time (see USAGE). Everything it prints is also kept in output.
 */
public class Server {

	private static final String USAGE = "usage: join NAME [op] | quit NAME | move NAME X Y Z | cmd NAME LABEL [ARGS...]"
			+ " | console LABEL [ARGS...] | chat NAME TEXT... | block X Y Z MATERIAL | damage NAME | hunger NAME | ping | wait SECONDS | stop";

	public final List<String> output = new ArrayList<>();
	private final File[] sources;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	/** Each source is a plug-in jar, or a folder of its classes and plugin.yml. */
	public Server(File... sources) {
		this.sources = sources;
		Bukkit.setServer(this);
		load();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File("plugins");
		folder.mkdirs();
		Server server = new Server(folder.listFiles((dir, name) -> name.endsWith(".jar")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.run(line);
		}
		server.stop();
	}

	public void say(String line) {
		System.out.println(line);
		output.add(line);
	}

	/** Each plug-in gets a class loader that looks in the plug-in first, so a reload gets fresh classes. */
	@SuppressWarnings("unchecked")
	private void load() {
		for (File source : sources) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, getClass().getClassLoader()) {
					@Override
					protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
						Class<?> loaded = findLoadedClass(name);
						try {
							return loaded != null ? loaded : findClass(name);
						} catch (ClassNotFoundException e) {
							return super.loadClass(name, resolve);
						}
					}
				};
				Map<String, Object> description;
				try (InputStream in = loader.findResource("plugin.yml").openStream()) {
					description = new Yaml().load(in);
				}
				String name = (String) description.get("name");
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
				plugin.init(this, new File("plugins", name));
				for (String label : ((Map<String, Object>) description.get("commands")).keySet()) {
					commands.put(label, new PluginCommand(plugin));
				}
				plugins.add(plugin);
				say("Enabling " + name);
				plugin.onEnable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	/** The players stay online. */
	public void reload() {
		say("Reloading");
		stop();
		pluginManager.clear();
		scheduler.clear();
		commands.clear();
		load();
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			Player player = players.get(words.length > 1 ? words[1] : "");
			switch (words[0]) {
			case "join":
				join(words[1], words.length > 2 && words[2].equals("op"));
				return;
			case "block":
				world.setTypeAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Material.valueOf(words[4].toUpperCase()));
				return;
			case "console":
				// An unknown label throws a NullPointerException, printed with the usage line;
				// Bukkit instead tells the sender that the command is unknown.
				commands.get(words[1].toLowerCase()).execute(message -> say("[console] " + message), words[1], Arrays.copyOfRange(words, 2, words.length));
				return;
			case "ping":
				say("ping: max players " + pluginManager.callEvent(new ServerListPingEvent()).getMaxPlayers());
				return;
			case "wait":
				scheduler.tick(Integer.parseInt(words[1]) * 20L);
				return;
			case "stop":
				stop();
				return;
			}
			if (player != null) {
				switch (words[0]) {
				case "quit":
					quit(player);
					return;
				case "move":
					move(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
					return;
				case "cmd":
					commands.get(words[2].toLowerCase()).execute(player, words[2], Arrays.copyOfRange(words, 3, words.length));
					return;
				case "chat":
					AsyncPlayerChatEvent chat = pluginManager.callEvent(new AsyncPlayerChatEvent(player, line.trim().split("\\s+", 3)[2]));
					if (!chat.isCancelled()) {
						// The line is always "<name> message", sent to every player; Bukkit builds
						// it from the event's format and recipients, which plug-ins can change.
						broadcastMessage("<" + player.getName() + "> " + chat.getMessage());
					}
					return;
				case "damage":
					report(player, new EntityDamageEvent(), new EntityDamageByEntityEvent(), new EntityDamageByBlockEvent());
					return;
				case "hunger":
					report(player, new FoodLevelChangeEvent());
					return;
				}
			}
		} catch (RuntimeException e) {
			say(e.toString());
		}
		say(USAGE);
	}

	private void report(Player player, Event... events) {
		for (Event event : events) {
			say(player.getName() + ": " + event.getClass().getSimpleName() + (pluginManager.callEvent(event).isCancelled() ? " cancelled" : " not cancelled"));
		}
	}

	private void join(String name, boolean op) {
		// Every player joins at 0.5 64 0.5 in world, while Bukkit puts a returning player where
		// they left.
		Player player = new Player(name, op, new Location(world, 0.5, 64, 0.5, 0, 0));
		PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(player));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			say(name + " could not join: " + login.getKickMessage());
			return;
		}
		players.put(name, player);
		say(name + " joined");
		PlayerJoinEvent join = pluginManager.callEvent(new PlayerJoinEvent(player, "§e" + name + " joined the game."));
		if (join.getJoinMessage() != null) {
			broadcastMessage(join.getJoinMessage());
		}
	}

	/** The quit event comes while the player is still online; its message goes to the others. */
	public void quit(Player player) {
		PlayerQuitEvent quit = pluginManager.callEvent(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game."));
		players.remove(player.getName());
		say(player.getName() + " left");
		if (quit.getQuitMessage() != null) {
			broadcastMessage(quit.getQuitMessage());
		}
	}

	/** The player ends at the target unless a handler teleported them. */
	private void move(Player player, double x, double y, double z) {
		Location from = player.getLocation();
		Location to = new Location(world, x, y, z, from.getYaw(), from.getPitch());
		// Cancelling the move event has no effect here, whereas Bukkit sends the player back to
		// from; only a teleport by a handler keeps the player off the target.
		pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
		if (player.getLocation() == from) {
			player.setLocation(to);
		}
		say(player.getName() + " stands at " + player.getLocation());
	}

	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }

	public int broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		return players.size();
	}

	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }
	public PluginCommand getCommand(String name) { return commands.get(name); }
}
