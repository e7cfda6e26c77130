/*
 * Executes the /skin command by first branching on the number of arguments and then on the first
 * one, giving subcommands reset, menu, reload, player <name>, url <link> [slim] and the admin form
 * to <target> url|from. Each branch checks, where needed, that the sender is a player and holds
 * the right permission, and replies with texts from lang.yml. Every path returns true, so Bukkit
 * never prints the command's usage line, and any unmatched form gets the help message. Skins found
 * by name are cached in SkinManager.skinHash under the name as typed. Lookups for the sender's own
 * skin run on new threads, while the admin "to" forms run on the calling thread.
 */
package csm.bukkit.commands;

import csm.bukkit.CSM;
import csm.bukkit.PluginMessaging;
import csm.bukkit.config.Configuration;
import csm.bukkit.core.SkinManager;
import csm.bukkit.gui.PlayerSkinsMenu;
import csm.bukkit.gui.SkinGUIManager;
import csm.shared.utils.HttpUtil;
import csm.shared.utils.MessageManager;
import csm.shared.utils.MojangAPI;
import csm.shared.utils.Skin;
import csm.shared.utils.SkinModel;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SkinCommand implements CommandExecutor {
	
	/**
	 * Read once when the executor is created; the reload subcommand reloads only the main
	 * configuration, not this one.
	 */
	private Configuration lang = CSM.getLang();

	public boolean onCommand(final CommandSender sender, Command cmd, String label, final String[] args) {

		if(args.length == 1){

			if(args[0].equalsIgnoreCase("reset")){
			    if(!(sender instanceof Player)) {
                    MessageManager.sendMessage(sender, lang.get().getString("onlyForPlayers"));
                    return true;
                }
                if(!sender.hasPermission("csm.skin.reset")){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }

                // resetSkin runs on a separate thread, and the success message is sent from that
                // thread only after resetSkin returns.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CSM.getSkinManager().resetSkin((Player) sender);
                        MessageManager.sendMessage(sender, lang.get().getString("successResetSkin"));
                    }
                });
                thread.start();

                return true;
            }
			if(args[0].equalsIgnoreCase("menu")){
                if(!(sender instanceof Player)) {
                    MessageManager.sendMessage(sender, lang.get().getString("onlyForPlayers"));
                    return true;
                }
                if(!sender.hasPermission("csm.skin.menu")){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }

                // The menu shows the heads SkinGUIManager holds for this player.
                PlayerSkinsMenu.open((Player) sender, SkinGUIManager.getHeadsInStorage((Player) sender));
                return true;
            }
			if(args[0].equalsIgnoreCase("reload")){
				// Only the permission is checked here, so the console may reload as well.
				if(!sender.hasPermission("csm.admin")){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }
				try {
					CSM.getConfiguration().reload();
				} catch (IOException e) {
					e.printStackTrace();
					// On a failed reload the stack trace is printed and the command ends without a
					// success message or a notice to the proxy.
					return true;
				}
				// The switch is read after the reload, so a bungeecord value just changed in
				// config.yml takes effect here.
				if(CSM.getConfiguration().get().getBoolean("bungeecord")){
					// Tells the proxy to reload its own configuration, which is sent through this
					// player's connection, or an online player's one for the console.
					if(sender instanceof Player){
						PluginMessaging.sendPluginMessage("csm:main", (Player) sender, "ReloadConfig");
					} else {
						PluginMessaging.sendServerMessage("csm:main", "ReloadConfig");
					}
				}
				MessageManager.sendMessage(sender, lang.get().getString("successReloaded"));
				return true;
			}
            //Show help if player types random string after '/skin'
            MessageManager.sendHelpMessage(sender);
            return true;
        }
        if(args.length == 2){

			if(args[0].equalsIgnoreCase("player")){
                if(!(sender instanceof Player)){
                    MessageManager.sendMessage(sender, lang.get().getString("onlyForPlayers"));
                    return true;
                }
                if(!sender.hasPermission("csm.skin.player")){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }

                //Check that username present in cache
                if (SkinManager.skinHash.containsKey(args[1])){
                    // A cache hit applies the stored skin at once, without any lookup.
                    CSM.getSkinManager().setSkin((Player) sender, SkinManager.skinHash.get(args[1]));
                    return true;
                } else {
                    // A cache miss calls MojangAPI on a new thread, and only a skin found is
                    // stored in the cache.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Skin skinData = MojangAPI.getSkinFromName(args[1]);
                            if (skinData != null) SkinManager.skinHash.put(args[1], skinData);
                            // setSkin is called even when the lookup returned null, and since null
                            // is not cached, a later command tries the lookup again.
                            CSM.getSkinManager().setSkin((Player) sender, skinData);
                        }
                    });
                    thread.start();
                }

                return true;
            }
			if(args[0].equalsIgnoreCase("url")){
                if(!(sender instanceof Player)) {
                    MessageManager.sendMessage(sender, lang.get().getString("onlyForPlayers"));
                    return true;
                }
                if(!(sender.hasPermission("csm.skin.url"))){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }


                // Without a model argument the URL is read as a STEVE skin, and the fetch happens
                // off the command thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Skin skin = HttpUtil.getInstance().getSkinFromUrl(args[1], SkinModel.STEVE);
                        CSM.getSkinManager().setSkin((Player) sender, skin);
                    }
                });
                thread.start();
                return true;
            }
            //Help message if <player/url> missed
            MessageManager.sendHelpMessage(sender);
            return true;

        }
        if(args.length == 3){

            if(args[0].equalsIgnoreCase("url")){
                // Three arguments are valid only as url <link> slim; for example "/skin url <link>
                // steve" gets the help message, because the default model has the two-argument
                // form.
                if(!args[2].equalsIgnoreCase("slim")){
                    //Different model
                    MessageManager.sendHelpMessage(sender);
                    return true;
                }
                if(!(sender instanceof Player)) {
                    MessageManager.sendMessage(sender, lang.get().getString("onlyForPlayers"));
                    return true;
                }
                if(!sender.hasPermission("csm.skin.url")){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Skin skin = HttpUtil.getInstance().getSkinFromUrl(args[1], SkinModel.SLIM);
                        CSM.getSkinManager().setSkin((Player) sender, skin);
                    }
                });
                thread.start();

                return true;
            }
            //Show help for any other three-argument command
            MessageManager.sendHelpMessage(sender);
            return true;

        }
        // Four or more arguments are accepted only for the admin "to" form.
        if(args.length >= 4){

            if(args[0].equalsIgnoreCase("to")){
                //Check for perms
                if(!sender.hasPermission("csm.admin")){
                    MessageManager.sendMessage(sender, lang.get().getString("notPerms"));
                    return true;
                }
                //Change player skin by url
                if(args[2].equalsIgnoreCase("url")){
                    String target = args[1];
                    String url = args[3];

                    /* Skin options: steve, slim */

                    SkinModel model = SkinModel.STEVE;
                    // A fifth argument may only be slim; with six or more arguments this check is
                    // skipped, so "/skin to Alex url <link> slim extra" keeps STEVE and ignores
                    // the rest.
                    if (args.length == 5){
                        if (!args[4].equalsIgnoreCase("slim")){
                            //Different model
                            MessageManager.sendHelpMessage(sender);
                            return true;
                        }
                        model = SkinModel.SLIM;
                    }

                    //Search for the player and set skin
                    Player targetPlayer = Bukkit.getPlayer(target);
                    // Bukkit.getPlayer finds online players only, so an offline or unknown target
                    // gets patternError.
                    if (targetPlayer == null) {
                        MessageManager.sendMessage(sender, lang.get().getString("patternError"));
                        return true;
                    }
                    // Unlike the player's own url command, this fetch runs on the calling thread
                    // before setSkin.
                    Skin skin = HttpUtil.getInstance().getSkinFromUrl(url, model);
                    CSM.getSkinManager().setSkin(targetPlayer, skin);
                    return true;
                }


                //Change player skin by nick
                if(args[2].equalsIgnoreCase("from")){
                    String target = args[1];
                    String name = args[3];

                    // The target is resolved before the cache or Mojang lookup, so no lookup is
                    // made for a player who is not online.
                    Player targetPlayer = Bukkit.getPlayer(target);
                    if (targetPlayer == null) {
                        MessageManager.sendMessage(sender, lang.get().getString("patternError"));
                        return true;
                    }

                    //Check if player is store in cache
                    if (SkinManager.skinHash.containsKey(name)){
                        CSM.getSkinManager().setSkin(targetPlayer, SkinManager.skinHash.get(name));
                        return true;
                    } else {
                        // This MojangAPI lookup also runs on the command thread, and a skin found is
                        // cached under the name as typed.
                        Skin skin = MojangAPI.getSkinFromName(name);
                        if (skin != null) SkinManager.skinHash.put(name, skin);

                        //Search for the player and set skin
                        CSM.getSkinManager().setSkin(targetPlayer, skin);
                        return true;
                    }
                }

                //Show help message if player type random string after '/skin to '
                MessageManager.sendHelpMessage(sender);
                return true;

            }
            // Four or more arguments with any first word other than "to" fall through to help.
            MessageManager.sendHelpMessage(sender);
            return true;
        }

		// Only an empty argument list gets here, since every other length returns in one of the
		// branches above.
		MessageManager.sendHelpMessage(sender);
		return true;
	}
}
