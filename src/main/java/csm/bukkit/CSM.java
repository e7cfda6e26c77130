/*
 * Runs the plugin's startup: onEnable sets the shared static state that other classes read through
 * the getters, so those getters return null until it has run. The order matters: the three YAML
 * files are loaded before anything reads them (command aliases, the mysql and bungeecord
 * switches), and the version flag and SkinManager are set before listeners and the command are
 * registered. The "csm:main" channel is opened in both directions, with PluginMessaging receiving.
 * The join listener and database setup depend on whether BungeeCord mode is on.
 */
package csm.bukkit;

import csm.bukkit.commands.CommandRegister;
import csm.bukkit.commands.SkinCommand;
import csm.bukkit.config.Configuration;
import csm.bukkit.core.SkinManager;
import csm.bukkit.events.FakeNPCInteractEvent;
import csm.bukkit.events.InteractEvent;
import csm.bukkit.events.JoinEvent;
import csm.bukkit.gui.PlayerSkinsMenu;
import csm.shared.utils.DBManager;
import csm.shared.utils.MessageManager;
import csm.shared.utils.MySQLUtils;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class CSM extends JavaPlugin {
    /**
     * Static fields hold the plugin-wide state, each written once in onEnable and read elsewhere
     * through the static getters below.
     */
    private static CSM instance;
    private static SkinManager manager;
    private static boolean oldVersion = false;
    
    /**
     * Handles for config.yml, lang.yml and skins.yml; they stay null if creating one throws
     * IOException, since the exception is only printed.
     */
    private static Configuration config;
    private static Configuration lang;
    private static Configuration skins;

    public static CSM getInstance() {
        return instance;
    }

    public static boolean isOldVersion() {
        return oldVersion;
    }

    public static Configuration getConfiguration() {
        return config;
    }

    public static Configuration getLang() {
        return lang;
    }

    public static Configuration getSkins() {
        return skins;
    }

    public static SkinManager getSkinManager() {
        return manager;
    }

    @Override
    public void onEnable() {
        instance = this;

        //Config files
        try {
			config = new Configuration(this, "config.yml");
			lang = new Configuration(this, "lang.yml");
			skins = new Configuration(this, "skins.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        //Check version
        // The version string ends in "(MC: 1.<minor>.<patch>)"
        if (Integer.parseInt(Bukkit.getVersion().replaceAll(".*MC: 1\\.(\\d+).*", "$1")) < 13) {
            // For a version ending in "(MC: 1.12.2)" the regex keeps 12, which is below 13, so
            // oldVersion is set; "(MC: 1.16.5)" gives 16 and leaves it false.
            System.out.println("Plugin running on old (*<1.13) version");
            oldVersion = true;
        }

        //Create manager
        manager = new SkinManager();

        //BungeeCord messaging
        getServer().getMessenger().registerOutgoingPluginChannel(this, "csm:main");
        // Incoming messages on this channel are acted on only when the bungeecord switch is true,
        // as PluginMessaging checks both the channel and that switch.
        getServer().getMessenger().registerIncomingPluginChannel(this, "csm:main", new PluginMessaging());

        //Bukkit events
        Bukkit.getPluginManager().registerEvents(new InteractEvent(), this);
		FakeNPCInteractEvent.startListener();
						
		//Command registration
		List<String> aliasesList = config.get().getStringList("command.aliases");
		// Aliases come from the command.aliases list in config.yml; Bukkit's getStringList gives
		// an empty list when the key is missing.
		CommandRegister.reg(this, new SkinCommand(), aliasesList, "", "");

        //MySQL and Bungeecord
        if (config.get().getBoolean("mysql") == true && config.get().getBoolean("bungeecord") == false) {
            //Mysql enabled and bungeecord disabled
            MySQLUtils.getInstance().mysqlSetup();
            // Only runs with mysql on and bungeecord off; in BungeeCord mode no table is set up on
            // this server.
            DBManager.getInstance().createTable();
            MessageManager.sendConsoleMessage(ChatColor.GREEN, "MySQL enabled. Table 'skins' created");
        }
        if (config.get().getBoolean("bungeecord") == false) {
            //Bungeecord disabled
            MessageManager.sendConsoleMessage(ChatColor.BLUE, "BungeeCord not used. Using configuration from this plugin");
            // JoinEvent is registered only without BungeeCord, so in BungeeCord mode this server
            // adds no join handling of its own.
            Bukkit.getPluginManager().registerEvents(new JoinEvent(), this);
        } else {
            //Bungeecord detected
            MessageManager.sendConsoleMessage(ChatColor.BLUE, "BungeeCord detected! Using configuration and database from BungeeCord plugin");
        }


        //Prepare GUI
        PlayerSkinsMenu.defineStaticItems();
        // Static menu items are defined before the listener is registered, so they exist before
        // any menu can be opened.
        Bukkit.getPluginManager().registerEvents(new PlayerSkinsMenu(), this);
    }

    @Override
    public void onDisable() {

    }
}
