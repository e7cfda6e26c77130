package csm.bukkit;

import csm.bukkit.commands.CommandRegister;
import csm.bukkit.commands.SkinCommand;
import csm.bukkit.config.ConfigManager;
import csm.bukkit.events.FakeNPCInteractEvent;
import csm.bukkit.events.InteractEvent;
import csm.bukkit.events.JoinEvent;
import csm.bukkit.gui.PlayerSkinsMenu;
import csm.shared.utils.DBManager;
import csm.shared.utils.MessageManager;
import csm.shared.utils.MySQLUtils;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomSkinManager extends JavaPlugin {

    /**
     * Holds the running plugin so other classes can reach it; onEnable sets it.
     */
    private static CustomSkinManager instance;

    public static CustomSkinManager getInstance() {
        return instance;
    }

    //FILE MANAGER
    private ConfigManager conf = ConfigManager.getManager();

    public void onEnable() {
        instance = this;
        //FILE MANAGER
        conf.setupConfig(this);

        //BUNGEECORD CHANNEL
        Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this, "CSM");
        // Both directions use the "CSM" channel; the proxy side must read and write the same name,
        // and PluginMessaging ignores any other channel.
        Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this, "CSM", new PluginMessaging());

        //EVENTS
        Bukkit.getPluginManager().registerEvents(new InteractEvent(), this);
        FakeNPCInteractEvent.startListener();

        //COMMANDS
        List<String> aliasesList = conf.getConfig().getStringList("command.aliases");
        // Aliases come from "command.aliases"; an absent key gives an empty list, so the command
        // registers with no aliases.
        CommandRegister.reg(this, new SkinCommand(), aliasesList, "", "");

        //MYSQL
        if (conf.getConfig().getBoolean("mysql") && !conf.getConfig().getBoolean("bungeecord")) {
            // The local database is set up only when not behind BungeeCord; behind the proxy,
            // skins and config come from the proxy plugin instead.
            MySQLUtils.getInstance().mysqlSetup();
            DBManager.getInstance().createTable();
            MessageManager.sendConsoleMessage(ChatColor.GREEN, "MySQL enabled. Table 'skins' created");
        }

        if (!conf.getConfig().getBoolean("bungeecord")) {
            MessageManager.sendConsoleMessage(ChatColor.BLUE, "BungeeCord not used. Using configuration from this plugin");
            Bukkit.getPluginManager().registerEvents(new JoinEvent(), this);
        } else {
            MessageManager.sendConsoleMessage(ChatColor.BLUE, "BungeeCord detected! Using configuration and database from BungeeCord plugin");
        }
        // Static menu items are built before the menu listener is registered so clicks never see
        // them unset.
        PlayerSkinsMenu.defineStaticItems();
        Bukkit.getPluginManager().registerEvents(new PlayerSkinsMenu(), this);
    }

    public void onDisable() {
    }

}
