// Stand-in for the Bukkit API; see README.
package org.bukkit.command;

/** A command listed in plugin.yml; without an executor of its own it goes to its plug-in. */
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(CommandExecutor plugin) { executor = plugin; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	public boolean execute(CommandSender sender, String label, String[] args) { return executor.onCommand(sender, this, label, args); }
}
