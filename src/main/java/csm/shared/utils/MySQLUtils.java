package csm.shared.utils;

import csm.bukkit.CSM;
import csm.bungee.config.ConfigManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One connection to the MySQL server named in the "mysqlSettings" section of config.yml, shared by
 * both plugins.
 */
public class MySQLUtils {

  private static MySQLUtils instance = new MySQLUtils();

  /**
   * Null until mysqlSetup succeeds, and still null after a failed connect.
   */
  private Connection connection;

  public static MySQLUtils getInstance() {
    return instance;
  }

  public Connection getConnection() {
    return connection;
  }

  public void mysqlSetup() {
    String url = "jdbc:mysql://" + setting("host") + ":" + setting("port") + "/" + setting("database");
    try {
      connection = DriverManager.getConnection(url, setting("username"), setting("password"));
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the server plugin's config.yml when it runs, else the proxy plugin's; the other
   * platform's API is absent at run time.
   */
  private String setting(String key) {
    try {
      // A null configuration means the server plugin is not enabled, so the proxy config is read
      // instead.
      if (CSM.getConfiguration() != null) {
        return String.valueOf(CSM.getConfiguration().get().get("mysqlSettings." + key));
      }
    } catch (NoClassDefFoundError e) {
      // Not on a Bukkit server
    }
    return String.valueOf(ConfigManager.getInstance().getConfig().get("mysqlSettings." + key));
  }
}
