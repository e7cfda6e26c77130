/*
 * Entry point of the BungeeCord plugin, whose constructor records the single instance that
 * getInstance returns to other classes. On enable it registers the "csm:main" plugin-message
 * channel, loads the configuration, and registers the server-connect and plugin-message listeners.
 * When the "mysql" option is true it also opens the database and creates the table.
 */
package csm.bungee;

import csm.bungee.config.ConfigManager;
import csm.bungee.events.PluginMessages;
import csm.bungee.events.ServerConnect;
import csm.shared.utils.DBManager;
import csm.shared.utils.MySQLUtils;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class CustomSkinManager extends Plugin {
    private static CustomSkinManager instance;

    public CustomSkinManager() {
        instance = this;
    }

    public static CustomSkinManager getInstance() {
        return instance;
    }


    @Override
    public void onEnable() {
        BungeeCord.getInstance().registerChannel("csm:main");

        ConfigManager.getInstance().setupConfigs();
        ProxyServer.getInstance().getPluginManager().registerListener(this, new ServerConnect());
        ProxyServer.getInstance().getPluginManager().registerListener(this, new PluginMessages());

        if (ConfigManager.getInstance().getConfig().getBoolean("mysql")) {
            MySQLUtils.getInstance().mysqlSetup();
            DBManager.getInstance().createTable();
        }
    }

    @Override
    public void onDisable() {
    }

}
