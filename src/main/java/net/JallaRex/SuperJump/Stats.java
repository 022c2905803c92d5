/*
 * Answers the stats command for players with a framed block showing their display name and the
 * points and wins MySQLStats returns for their UUID. Console senders get nothing, and true is
 * returned either way.
 */
package net.JallaRex.SuperJump;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Stats implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args)
	{
		
		if (sender instanceof Player) {
		Player p = (Player) sender;
		// The typed label is compared, so an alias other than stats prints nothing.
		if (cmdlabel.equalsIgnoreCase("stats")) {
				p.sendMessage("§8§l§m======================");
				p.sendMessage("§6§lSuperJump Stats:");
				p.sendMessage("§d§lName: §e" + p.getDisplayName());
				p.sendMessage("§9§lPoints: §e" + MySQLStats.getPoints(p.getUniqueId()));
				p.sendMessage("§a§lWins: §e" + MySQLStats.getWins(p.getUniqueId()));
				p.sendMessage("§8§l§m======================");
			      }
				return true;
			}
			return true;
			}

}
