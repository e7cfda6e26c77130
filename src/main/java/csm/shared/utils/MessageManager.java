/*
 * Sends prefixed chat and console messages and prints help text from the language file, with
 * %skin_command% replaced by the first configured command alias. Senders holding csm.admin also
 * get the admin lines.
 */
package csm.shared.utils;

import csm.bukkit.CSM;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class MessageManager {

  public static void sendMessage(CommandSender sender, String message) {
    sender.sendMessage(ColorUtil.color("&7[&eCustomSkinManager&7] " + message));
  }

  public static void sendConsoleMessage(ChatColor color, String message) {
    ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
    console.sendMessage(ChatColor.YELLOW + "[CustomSkinManager] "
      + color + message);
  }

  public static void sendHelpMessage(CommandSender sender) {
    for (String s : CSM.getLang().get().getStringList("helpMessage")) {
      // Colours the line before substituting, so an & in the alias stays literal here, unlike in
      // the admin lines. An empty alias list throws IndexOutOfBoundsException.
      sender.sendMessage(ColorUtil.color(s).replace("%skin_command%", CSM.getConfiguration().get().getStringList("command.aliases").get(0)));
    }

    if (sender.hasPermission("csm.admin")) {
      sendAdminMessage(sender);
    }
  }

  public static void sendAdminMessage(CommandSender sender) {
    for (String s : CSM.getLang().get().getStringList("adminMessage")) {
      sender.sendMessage(ColorUtil.color(s.replace("%skin_command%", CSM.getConfiguration().get().getStringList("command.aliases").get(0))));
    }
  }
}
