/*
 * Plugin entry point that prepares the game on enable and handles the operator setup of two player
 * spawn points. onEnable registers LobbyCountdown, puts GameState in WAITING, routes stats to
 * Stats, creates config files, opens MySQL and ensures the superjump table exists. onDisable
 * closes the connection. pos1 and pos2 save the operator's location under config keys that getpos1
 * and getpos2 turn back into Locations, and finish marks setup complete once both exist.
 */
package net.JallaRex.SuperJump;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperJump extends JavaPlugin implements CommandExecutor {


		public void onEnable() {

			
			
			PluginManager pm = Bukkit.getPluginManager();
			

			pm.registerEvents(new LobbyCountdown(this), this);
					

			

			GameState.setState(GameState.WAITING);
			
		    
			
			this.getCommand("stats").setExecutor(new Stats());
			
					
			
			
			try {
				MySQLConfig.tryToCreateConfig();
			} catch (InterruptedException e1) {}
			try {
				SimpleConfig.tryToCreateConfig();
			} catch (InterruptedException e) {}
			// Seeded only when absent, so a true value written by finish survives later restarts.
			if (!getConfig().contains("setupfinished")) {
				getConfig().set("setupfinished", false);
				this.saveConfig();
			}
			
			
			MySQL.connect();
			try {
				// IF NOT EXISTS keeps existing rows, so this statement can run on every enable.
				PreparedStatement ps = MySQL.getConnection()
						.prepareStatement("CREATE TABLE IF NOT EXISTS superjump (id INT AUTO_INCREMENT PRIMARY KEY ,username VARCHAR(100), uuid VARCHAR(100), points INT(255), wins INT(255))");
			
				
				ps.executeUpdate();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			
		}
		
		public void onDisable() {

			MySQL.disconnect();
		}
		@Override
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			// Only players can use these commands; other senders get true with no message, as in Stats.
			if (!(sender instanceof Player)) {
				return true;
			}
			Player p = (Player) sender;
			
			// Non-operators fall through every branch and still get true, with no message.
			if (label.equalsIgnoreCase("pos1") && p.isOp()) {
				// World name, coordinates and rotation are stored under pos1.*, the keys getpos1
				// reads back.
				getConfig().set("pos1.world", p.getLocation().getWorld().getName());
				getConfig().set("pos1.x", p.getLocation().getX());
				getConfig().set("pos1.y", p.getLocation().getY());
				getConfig().set("pos1.z", p.getLocation().getZ());
				getConfig().set("pos1.yaw", p.getLocation().getYaw());
				getConfig().set("pos1.pitch", p.getLocation().getPitch());
				p.sendMessage("§bSuperJump §7§l> §aSpawnPoint for Player1 setted!");
				this.saveConfig();
				// contains is true once a section exists, so this hint appears whenever pos1 or
				// pos2 is set while the other already exists.
				if (getConfig().contains("pos1") && getConfig().contains("pos2")) {
					p.sendMessage("§bSuperJump §7§l> §aYou setuped SuperJump successfully now use /finish");
				}
				
			}
			if (label.equalsIgnoreCase("pos2") && p.isOp()) {
				getConfig().set("pos2.world", p.getLocation().getWorld().getName());
				getConfig().set("pos2.x", p.getLocation().getX());
				getConfig().set("pos2.y", p.getLocation().getY());
				getConfig().set("pos2.z", p.getLocation().getZ());
				getConfig().set("pos2.yaw", p.getLocation().getYaw());
				getConfig().set("pos2.pitch", p.getLocation().getPitch());
				p.sendMessage("§bSuperJump §7§l> §aSpawnPoint for Player2 setted!");
				this.saveConfig();
				if (getConfig().contains("pos1") && getConfig().contains("pos2")) {
					p.sendMessage("§bSuperJump §7§l> §aYou setuped SuperJump successfully now use /finish");
				}
			}
			if (label.equalsIgnoreCase("finish") && p.isOp()) {
				// Both spawn sections must exist before setup can be completed.
				if (!getConfig().contains("pos2") || !getConfig().contains("pos1")) {
					p.sendMessage("§bSuperJump §7§l> Please set before pos1 and pos2");
				return true;
				}
				// Only the first finish acts, because later calls see the flag already true. The
				// reload restarts plugins so onEnable runs again with the saved flag, then the
				// operator is kicked.
				if (getConfig().getBoolean("setupfinished") == false) {
					getConfig().set("setupfinished", true);
					this.saveConfig();
					Bukkit.reload();
					p.kickPlayer("§cSetup Erfolgreich");
					
				}
				
			}

			return true;
		}
		public Location getpos1() {
			 String world = getConfig().getString("pos1.world");
			 double x = getConfig().getDouble("pos1.x");
			 double y = getConfig().getDouble("pos1.y");
			 double z = getConfig().getDouble("pos1.z");
			 // Rotation is read as a double and narrowed to float. Missing keys read as 0, and
			 // Bukkit.getWorld gives null for an unknown or unloaded world name.
			 float yaw = (float)getConfig().getDouble("pos1.yaw");
			 float pitch = (float)getConfig().getDouble("pos1.pitch");
			 return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
		}
		public Location getpos2() {
			 String world = getConfig().getString("pos2.world");
			 double x = getConfig().getDouble("pos2.x");
			 double y = getConfig().getDouble("pos2.y");
			 double z = getConfig().getDouble("pos2.z");
			 float yaw = (float)getConfig().getDouble("pos2.yaw");
			 float pitch = (float)getConfig().getDouble("pos2.pitch");
			 return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
			}
						
	
	}
