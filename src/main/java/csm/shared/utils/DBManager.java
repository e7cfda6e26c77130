/*
 * Stores player skins in a MySQL skins table, with a required default value and signature pair and
 * a nullable custom pair. Every method gets its connection from MySQLUtils, prints any
 * SQLException and returns a fallback instead of throwing. createTable must run first. setSkinData
 * then inserts the row that setDefaultSkin and setCustomSkin later update by uuid, and
 * getSkinsData prefers the custom pair over the default one.
 */
package csm.shared.utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

  /**
   * Single instance, created eagerly and shared by all callers.
   */
  private static DBManager instance = new DBManager();

  public static DBManager getInstance() {
    return instance;
  }

  public void createTable() {

    // IF NOT EXISTS makes repeat calls harmless. uuid is not declared unique, so inserting the
    // same uuid twice creates two rows.
    String query = "CREATE TABLE IF NOT EXISTS `"
      + "skins" + "` ( `id` INT NOT NULL AUTO_INCREMENT , " +
      "`uuid` VARCHAR(64) NOT NULL , " +
      "`customValue` TEXT NULL DEFAULT NULL , " +
      "`customSignature` TEXT NULL DEFAULT NULL , " +
      "`defaultValue` TEXT NOT NULL , " +
      "`defaultSignature` TEXT NOT NULL , " +
      "PRIMARY KEY (`id`)) ENGINE = InnoDB";

    try (PreparedStatement ps =
        MySQLUtils.getInstance().getConnection().prepareStatement(query)) {
      ps.execute();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void setSkinData(String uuid, Skin skin) {
    // Leaves customValue and customSignature NULL, so getSkinsData uses the default pair until
    // setCustomSkin runs.
    String query = "INSERT INTO skins (uuid, defaultValue, defaultSignature) VALUES(?,?,?)";
    try (PreparedStatement statement = MySQLUtils.getInstance().getConnection()
        .prepareStatement(query)) {

      statement.setString(1, uuid);
      statement.setString(2, skin.getValue());
      statement.setString(3, skin.getSignature());
      statement.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void setDefaultSkin(String uuid, Skin skin) {
    // Changes only rows that already exist. A uuid with no inserted row matches nothing and
    // nothing happens, while every row sharing the uuid is updated.
    String query = "UPDATE skins SET defaultValue=?, defaultSignature=? WHERE uuid=?";
    try (PreparedStatement statement = MySQLUtils.getInstance().getConnection()
        .prepareStatement(query)) {

      statement.setString(1, skin.getValue());
      statement.setString(2, skin.getSignature());
      statement.setString(3, uuid);
      statement.execute();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void setCustomSkin(String uuid, Skin skin) {
    String query = "UPDATE skins SET customValue=?, customSignature=? WHERE uuid=?";
    try (PreparedStatement statement = MySQLUtils.getInstance().getConnection()
        .prepareStatement(query)) {

      statement.setString(1, skin.getValue());
      statement.setString(2, skin.getSignature());
      statement.setString(3, uuid);
      statement.execute();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the named column of the first row matching uuid. It returns null when no row matches,
   * when the stored value is NULL, or when the query fails, for example on an unknown column name.
   */
  public Object getObjectFromDB(String table, String uuid, String column) {
    Object value = null;
    try (PreparedStatement statement = MySQLUtils.getInstance()
        .getConnection().prepareStatement("SELECT * FROM " + table + " WHERE uuid=?")) {
      statement.setString(1, uuid);
      ResultSet result = statement.executeQuery();

      if (result.next()) {
        value = result.getObject(column);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return value;
  }

  public List<Skin> getSkinsData() {
    List<Skin> skins = new ArrayList<>();
    try (PreparedStatement statement = MySQLUtils.getInstance()
        .getConnection().prepareStatement("SELECT * FROM skins")) {
      ResultSet result = statement.executeQuery();

      while (result.next()) {
        String uuid = result.getString("uuid");
        String value = result.getString("customValue");
        String signature = result.getString("customSignature");

        // The custom pair is used only when both parts are present. For example, a set customValue
        // with a NULL customSignature still yields the default pair.
        if (value == null || signature == null) {
          value = result.getString("defaultValue");
          signature = result.getString("defaultSignature");
        }

        skins.add(new Skin(uuid, value, signature));
      }
      return skins;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    // Reached only after an SQLException, and returns whatever rows were read before the failure.
    return skins;
  }


  /**
   * True if at least one row has this uuid. False when none exists or the query fails.
   */
  public boolean playerExist(String uuid) {
    try (PreparedStatement statement = MySQLUtils.getInstance().getConnection()
        .prepareStatement("SELECT * FROM skins WHERE uuid=?")) {
      statement.setString(1, uuid);
      ResultSet result = statement.executeQuery();

      return result.next();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return false;
  }
}
