package csm.bukkit.commands;

import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Registers a command at run time, so its aliases can come from config.yml instead of plugin.yml.
 */
public class CommandRegister {

	/**
	 * The first alias names the command, the others stay its aliases.
	 */
	public static void reg(Plugin plugin, final CommandExecutor executor, List<String> aliases, String description, String usage) {
		// The first alias names the command and the rest stay its aliases, so aliases must not be
		// empty. With one entry there are no aliases.
		Command command = new Command(aliases.get(0), description, usage, aliases.subList(1, aliases.size())) {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				// Every label runs the same executor, with this command passed as the Command.
				return executor.onCommand(sender, this, label, args);
			}
		};
		try {
			// The server keeps its command map in a private field; the API has no getter for it.
			Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			field.setAccessible(true);
			((CommandMap) field.get(Bukkit.getServer())).register(plugin.getName(), command);
		} catch (ReflectiveOperationException e) {
			// On failure the command stays unregistered; nothing but the stack trace reports it.
			e.printStackTrace();
		}
	}
}
