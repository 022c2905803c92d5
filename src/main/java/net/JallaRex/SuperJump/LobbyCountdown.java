/*
 * Runs a two-player jump race on a Bukkit server. It caps logins at two and refuses them while the
 * state is INGAME or FINISH, puts the first joiner at position one and the second at position two,
 * and starts a countdown once two are online. Players are held to their block column until the
 * countdown ends and the state becomes INGAME. After that, water, lava or a drop to Y 30 sends a
 * player back to their start and adds a fail to a shared scoreboard, and standing on a diamond
 * block wins. A win, or a quit during the match, records stats through MySQLStats, switches to
 * FINISH, and ten seconds later kicks everyone and reloads the server.
 */
package net.JallaRex.SuperJump;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class LobbyCountdown implements Listener{
	
	/**
	 * Turns & color codes in the configured chat format into § codes; a missing setting gives the
	 * red text "Reload" instead.
	 */
	private static String convertPrefix(String prefix){
	    if(prefix == null) return "§cReload";
	    return ChatColor.translateAlternateColorCodes('&', prefix);
	}
	
	/**
	 * Read once when the class loads, so later edits to settings.yml are not seen until the class
	 * is loaded again; onChat puts the sender's name in place of %PLAYER%.
	 */
	public static String chatformat = convertPrefix((String)SimpleConfig.get("superjump.chatformatting"));	
	/**
	 * The two player slots: p1 starts at getpos1 and p2 at getpos2, and handlers compare the
	 * event's player to them by reference to tell the sides apart.
	 */
	public static Player p1 = null;
	public static Player p2 = null;
	public static int failsp1 = 0;
	public static int failsp2 = 0;
	
	/**
	 * While true, onMove pulls players back whenever they step into another block column; it is
	 * cleared when the countdown reaches 0, or on a join when setup isn't finished.
	 */
	public static boolean freezed = true;
	public static boolean gamestarted = false;
	/**
	 * Id of the repeating countdown task, kept so the task can cancel itself and onLeave can stop
	 * it.
	 */
	public static int countdowntimer;
	/**
	 * Seconds left; onLeave resets it to 5 so a new pair counts down again.
	 */
	public static int countdown = 5;

	/**
	 * Set by the constructor and used for scheduling, the config and the two start positions, so
	 * an instance must exist before any handler runs.
	 */
	public static SuperJump main;
	public LobbyCountdown(SuperJump main){
		LobbyCountdown.main = main;
	}
	

	@EventHandler
	public void onLogin(PlayerLoginEvent e){
		
		// INGAME and FINISH exclude each other, so at most one disallow applies to a login.
		if(GameState.getState() == GameState.INGAME){
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, "§cThe Game is already running!");
		}
		if(GameState.getState() == GameState.FINISH){
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, "§cThe Server is restarting now!");
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onLeave(PlayerQuitEvent e){
		e.setQuitMessage("§bSuperJump §7§l> §3"+e.getPlayer().getName() + " §eleft the game.");
		// A quit by either slot during INGAME is a forfeit: the other player gets a win and 5
		// points, and the leaver loses 5 only if their stored points aren't 0.
		if(e.getPlayer() == p1 && GameState.getState() == GameState.INGAME){
			p2.playSound(p2.getLocation(), Sound.LEVEL_UP, 100000f, 2f);
			p2.sendMessage("§bSuperJump §7§l> §eYou won versus §3" + p1.getName());
			p2.sendMessage("§bSuperJump §7§l> §a+5 Points");
			MySQLStats.addwin(p2.getUniqueId(), p2.getDisplayName());
			MySQLStats.addPoints(p2.getUniqueId(), p2.getDisplayName(), 5);
			if(MySQLStats.getPoints(p1.getUniqueId()) != 0){
				MySQLStats.removePoints(p1.getUniqueId(), p1.getDisplayName(), 5);
			}
			GameState.setState(GameState.FINISH);
			for(Player all : Bukkit.getOnlinePlayers()){
				all.sendMessage("§bSuperJump §7§l> §c§lThe Server restarts in 10 seconds!");
			}
			// 20*10 ticks is 10 seconds at 20 ticks per second; after that the task kicks every
			// player and reloads the server.
			main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				
				@Override
				public void run() {
					for(Player all : Bukkit.getOnlinePlayers()){
						all.kickPlayer("§cThe Server is restarting.");
					}
					Bukkit.reload();
				}
			}, 20*10);
		}else if(e.getPlayer() == p2 && GameState.getState() == GameState.INGAME){
			p1.playSound(p1.getLocation(), Sound.LEVEL_UP, 100000f, 2f);
			p1.sendMessage("§bSuperJump §7§l> §eYou won versus §3" + p2.getName());
			p1.sendMessage("§bSuperJump §7§l> §a+5 Points");
			MySQLStats.addwin(p1.getUniqueId(), p1.getDisplayName());
			MySQLStats.addPoints(p1.getUniqueId(), p1.getDisplayName(), 5);
			if(MySQLStats.getPoints(p2.getUniqueId()) != 0){
				MySQLStats.removePoints(p2.getUniqueId(), p2.getDisplayName(), 5);
			}
			GameState.setState(GameState.FINISH);
			for(Player all : Bukkit.getOnlinePlayers()){
				all.sendMessage("§bSuperJump §7§l> §c§lThe Server restarts in 10 seconds!");
			}
			main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				
				@Override
				public void run() {
					for(Player all : Bukkit.getOnlinePlayers()){
						all.kickPlayer("§cThe Server is restarting.");
					}
					Bukkit.reload();
				}
			}, 20*10);
		}
		
		Player p = e.getPlayer();
		if(p == p1){
			p1 = null;
		}else{
			p2 = null;	
		}
		// Before the match, a quit stops the countdown and puts it back at 5, so the next second
		// arrival starts the full count again.
		if(gamestarted == false){
		e.setQuitMessage("§bSuperJump §7§l> §3"+p.getName() + " §eleft the game.");
		Bukkit.getScheduler().cancelTask(countdowntimer);
		countdown = 5;
		LobbyCountdown.gamestarted = false;
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		
		// Without a finished setup, a join only unfreezes movement and skips stats, slots and the
		// countdown.
		if(main.getConfig().getBoolean("setupfinished") == false){
			LobbyCountdown.freezed = false;
			return;
		}
		
		Player p = e.getPlayer();
		// First-time players get a record with 0 points and 0 wins before any points are added or
		// removed.
		if(MySQLStats.isUserExists(p.getUniqueId()) == false){
			MySQLStats.addPoints(p.getUniqueId(), p.getDisplayName(), 0);
			MySQLStats.setwin(p.getUniqueId(), 0);
		}
		
		p.setFoodLevel(20);
		e.setJoinMessage("§bSuperJump §7§l> §3"+p.getName() + " §ejoined the game.");
		if(p1 == null){
			p.teleport(main.getpos1());
			p1 = p;
			
		}else{
			p.teleport(main.getpos2());
			p2 = p;
			
		}
		// Only the join that brings the count to exactly 2 starts the countdown, and the login
		// limit keeps it from going higher.
		if(Bukkit.getOnlinePlayers().length == 2){

			// Runs on the main thread, first after 20 ticks, then every 20 ticks (one second each
			// at 20 ticks per second).
			countdowntimer = main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
				
				@Override
				public void run() {

					// Trace: countdown is 5 when the task starts, so the first tick lowers it to 4
					// and announces 4, then 3, 2 and 1 follow a second apart, and the tick that
					// reaches 0 starts the match.
					countdown--;
					
					if(countdown == 5){
						for(Player all : Bukkit.getOnlinePlayers()){
							all.sendMessage("§bSuperJump §7§l> §eThe Game starts in §3"+ countdown + " §eseconds");
							all.playSound(all.getLocation(), Sound.NOTE_PLING, 100000f, 1f);
						}
					}
					if(countdown == 4){
						for(Player all : Bukkit.getOnlinePlayers()){
							all.sendMessage("§bSuperJump §7§l> §eThe Game starts in §3"+ countdown + " §eseconds");
							all.playSound(all.getLocation(), Sound.NOTE_PLING, 100000f, 1f);
						}
					}
					if(countdown == 3){
						for(Player all : Bukkit.getOnlinePlayers()){
							all.sendMessage("§bSuperJump §7§l> §eThe Game starts in §3"+ countdown + " §eseconds");
							all.playSound(all.getLocation(), Sound.NOTE_PLING, 100000f, 1f);
						}
					}
					if(countdown == 2){
						for(Player all : Bukkit.getOnlinePlayers()){
							all.sendMessage("§bSuperJump §7§l> §eThe Game starts in §3"+ countdown + " §eseconds");
							all.playSound(all.getLocation(), Sound.NOTE_PLING, 100000f, 1f);
						}
					}
					if(countdown == 1){
						for(Player all : Bukkit.getOnlinePlayers()){
							all.sendMessage("§bSuperJump §7§l> §eThe Game starts in §3"+ countdown + " §eseconds");
							all.playSound(all.getLocation(), Sound.NOTE_PLING, 100000f, 1f);
						}
					}
					if(countdown == 0){
						Bukkit.getScheduler().cancelTask(countdowntimer);
						LobbyCountdown.gamestarted = true;
						LobbyCountdown.freezed = false;
						GameState.setState(GameState.INGAME);
						createScoreboard();
						for(Player all : Bukkit.getOnlinePlayers()){
							all.playSound(all.getLocation(), Sound.NOTE_PLING, 100000f, 2f);
						}
					}
				}
			}, 20L, 20L);
		}
	}
	
	/**
	 * Builds a separate scoreboard for each online player, listing both slot names with their fail
	 * counts; it needs p1 and p2 to be set.
	 */
	public void createScoreboard(){

		for(Player all : Bukkit.getOnlinePlayers()){
		SimpleScoreboard scoreboard = new SimpleScoreboard("§cFails");
		scoreboard.add("§b" + p1.getName(), failsp1);
		scoreboard.add("§b" + p2.getName(), failsp2);
		scoreboard.build();
        scoreboard.send(all);
		}
	}
		
	
	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		
		Player p = e.getPlayer();
		
		if(GameState.getState() == GameState.INGAME){
			
			e.getPlayer().setFallDistance(-100000);
			// A fail is the player's block being still or flowing water or lava, or the move
			// ending at Y 30 or below; a move to Y 30.0 counts, one to Y 30.01 does not.
			if(p.getLocation().getBlock().getType() == Material.STATIONARY_WATER || p.getLocation().getBlock().getType() == Material.STATIONARY_LAVA || p.getLocation().getBlock().getType() == Material.WATER || p.getLocation().getBlock().getType() == Material.LAVA || e.getTo().getY() <= 30){
				// The player goes back to their own start and every scoreboard is rebuilt with the
				// new count; anyone who is not p1 is handled as p2.
				if(e.getPlayer() == p1){
					e.getPlayer().teleport(main.getpos1());
					failsp1++;

					for(Player all : Bukkit.getOnlinePlayers()){
					SimpleScoreboard scoreboard = new SimpleScoreboard("§cFails");
					scoreboard.add("§b" + p1.getName(), failsp1);
					scoreboard.add("§b" + p2.getName(), failsp2);
					scoreboard.build();
			        scoreboard.send(all);
					}
					
					
				}else{
					failsp2++;
					
					e.getPlayer().teleport(main.getpos2());
					for(Player all : Bukkit.getOnlinePlayers()){
					SimpleScoreboard scoreboard = new SimpleScoreboard("§cFails");
					scoreboard.add("§b" + p1.getName(), failsp1);
					scoreboard.add("§b" + p2.getName(), failsp2);
					scoreboard.build();
			        scoreboard.send(all);
					}
				}
			}
		}
		
		// Checks the block just below the player, so the player must stand on a diamond block
		// while the state is INGAME.
		if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.DIAMOND_BLOCK && GameState.getState() == GameState.INGAME){
			//Win condition
			if(e.getPlayer() == p1){
				// An empty scoreboard is built, sent and reset for each player, which takes the
				// fail board away before the result is announced.
				for(Player all : Bukkit.getOnlinePlayers()){
					SimpleScoreboard scoreboard = new SimpleScoreboard("§cFails");
					scoreboard.build();
			        scoreboard.send(all);
			        scoreboard.reset();
			        all.sendMessage("§bSuperJump §7§l> §3" + p1.getName() + " §ereached the Goal.");
				}
				p1.playSound(p1.getLocation(), Sound.LEVEL_UP, 100000f, 2f);
				p1.sendMessage("§bSuperJump §7§l> §eYou won versus §3" + p2.getName());
				p1.sendMessage("§bSuperJump §7§l> §a+5 Points");
				MySQLStats.addwin(p1.getUniqueId(), p1.getDisplayName());
				MySQLStats.addPoints(p1.getUniqueId(), p1.getDisplayName(), 5);
				
				p2.playSound(p2.getLocation(), Sound.CHICKEN_HURT, 1000000f, 1f);
				p2.sendMessage("§bSuperJump §7§l> §eYou lost versus §3" + p1.getName());
				p2.sendMessage("§bSuperJump §7§l> §c-5 Points");
				// The loser's 5 points are taken only when their stored total isn't 0, the same
				// rule the forfeit in onLeave uses.
				if(MySQLStats.getPoints(p2.getUniqueId()) != 0){
					MySQLStats.removePoints(p2.getUniqueId(), p2.getDisplayName(), 5);
				}
				// FINISH makes onLogin refuse new players and stops the fail and win checks, since
				// both need INGAME.
				GameState.setState(GameState.FINISH);
				for(Player all : Bukkit.getOnlinePlayers()){
					all.sendMessage("§bSuperJump §7§l> §c§lThe Server restarts in 10 seconds!");
				}
				main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					
					@Override
					public void run() {
						for(Player all : Bukkit.getOnlinePlayers()){
							all.kickPlayer("§cThe Server is restarting.");
						}
						Bukkit.reload();
					}
				}, 20*10);
			}
			
			if(e.getPlayer() == p2){
				for(Player all : Bukkit.getOnlinePlayers()){
					SimpleScoreboard scoreboard = new SimpleScoreboard("§cFails");
					scoreboard.build();
			        scoreboard.send(all);
			        scoreboard.reset();
			        all.sendMessage("§bSuperJump §7§l> §3" + p2.getName() + " §ereached the Goal.");
				}
				p2.playSound(p2.getLocation(), Sound.LEVEL_UP, 100000f, 2f);
				p2.sendMessage("§bSuperJump §7§l> §eYou won versus §3" + p1.getName());
				p2.sendMessage("§bSuperJump §7§l> §a+5 Points");
				MySQLStats.addwin(p2.getUniqueId(), p2.getDisplayName());
				MySQLStats.addPoints(p2.getUniqueId(), p2.getDisplayName(), 5);
				
				p1.playSound(p1.getLocation(), Sound.CHICKEN_HURT, 1000000f, 1f);
				p1.sendMessage("§bSuperJump §7§l> §eYou lost versus §3" + p2.getName());
				p1.sendMessage("§bSuperJump §7§l> §c-5 Points");
				if(MySQLStats.getPoints(p1.getUniqueId()) != 0){
					MySQLStats.removePoints(p1.getUniqueId(), p1.getDisplayName(), 5);
				}
				
				GameState.setState(GameState.FINISH);
				for(Player all : Bukkit.getOnlinePlayers()){
					all.sendMessage("§bSuperJump §7§l> §c§lThe Server restarts in 10 seconds!");
				}
				main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					
					@Override
					public void run() {
						for(Player all : Bukkit.getOnlinePlayers()){
							all.kickPlayer("§cThe Server is restarting.");
						}
						Bukkit.reload();
					}
				}, 20*10);
			}
		}
		
		
		
		// Only the block columns of from and to are compared: from x 10.3 to x 11.1 floors to 10
		// and 11, so the player is sent to x 10.5 with the same Y, yaw and pitch, while turning or
		// jumping in place is allowed.
		if(freezed == true){
        Location from = e.getFrom();
        Location to = e.getTo();
        double x = Math.floor(from.getX());
        double z = Math.floor(from.getZ());
        
        if (Math.floor(to.getX()) != x || Math.floor(to.getZ()) != z){
            x += .5;
            z += .5;
            e.getPlayer().teleport(new Location(from.getWorld(), x, from.getY(), z, from.getYaw(), from.getPitch()));
        }
		}
	}
	
	
	@EventHandler
	public void onJoin(PlayerLoginEvent e){
		// Refuses a login once two players are online; onPing shows the same limit in the server
		// list.
		int maxplayers = 2;
		if(Bukkit.getOnlinePlayers().length >= maxplayers){
			e.disallow(PlayerLoginEvent.Result.KICK_FULL, "§cThe Server is full!");
		}
	}
	@EventHandler
	public void onPing(ServerListPingEvent e){
		e.setMaxPlayers(2);
	}
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		// The original message is cancelled and sent again to everyone behind the configured
		// prefix.
		e.setCancelled(true);
		
		String prefix = chatformat.replaceAll("%PLAYER%", p.getName());
		Bukkit.broadcastMessage(prefix + e.getMessage());			
		
	}
	@EventHandler
	public void onDamage(EntityDamageEvent e){
		// All entity damage and all hunger changes are cancelled, so water and lava only matter
		// through the fail check in onMove.
		e.setCancelled(true);
	}
	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent e){
		e.setCancelled(true);
	}
	@EventHandler
	public void onBlockDamage(EntityDamageByBlockEvent e){
		e.setCancelled(true);
	}
	@EventHandler
	public void onHunger(FoodLevelChangeEvent e){
		e.setCancelled(true);
	}

}
