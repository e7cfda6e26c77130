package csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import skinservices.SkinServices;

/**
 * Both plugins with "mysql: true" on the MariaDB database csm_test (user csm, password csm) that
 * .ci/run creates.
 */
class MySQLJobsTest {
    /**
     * One folder for the whole class; both servers live under it.
     */
    @TempDir
    static File root;
    static SkinServices services;
    static CraftServer server;
    static BungeeCord proxy;
    static Connection db;

    @BeforeAll
    static void start() throws Exception {
        // The plugins read the skin services' URL from system properties that are set here, before
        // they start.
        services = ServerJobsTest.startServices(root, "Notch", "Alex");
        // Connects before the plugins start so the table can be dropped and enabling has to create
        // it again.
        db = DriverManager.getConnection("jdbc:mysql://localhost:3306/csm_test", "csm", "csm");
        db.createStatement().execute("DROP TABLE IF EXISTS skins");
        // Both config.yml files must exist before start-up, with MySQL on and pointed at csm_test.
        for (String side : new String[]{"server", "proxy"}) {
            ServerJobsTest.writeConfig(new File(root, side + "/plugins/CustomSkinManager"), "mysql: false", "mysql: true", "database: csm", "database: csm_test");
        }
        server = CraftServer.start(new File(root, "server"));
        proxy = BungeeCord.start(new File(root, "proxy"));
    }

    @AfterAll
    static void stop() throws Exception {
        services.stop();
        // Only the skin services and this connection are closed; the servers keep running.
        db.close();
    }

    @BeforeEach
    void emptyTheTable() throws Exception {
        // Fails unless enabling created the table
        db.createStatement().execute("DELETE FROM skins");
    }

    /**
     * Column names are joined into the SQL, so only fixed names are passed. "no row" tells a
     * missing row apart from an SQL NULL, which gives null.
     */
    static String column(UUID player, String column) throws Exception {
        PreparedStatement statement = db.prepareStatement("SELECT " + column + " FROM skins WHERE uuid=?");
        statement.setString(1, player.toString());
        ResultSet result = statement.executeQuery();
        return result.next() ? result.getString(1) : "no row";
    }

    @Test
    void serverPluginKeepsSkinsInTheTable() throws Exception {
        CraftPlayer player = server.join("Notch");
        // Joining stores the default skin, the same value the live profile carries.
        String defaultValue = column(player.getUniqueId(), "defaultValue");
        assertEquals(defaultValue, ServerJobsTest.profileTextures(player).getValue());

        ServerJobsTest.run(player, "skin player Alex", "successChanged");
        assertNotNull(column(player.getUniqueId(), "customValue"));
        assertNotNull(column(player.getUniqueId(), "customSignature"));

        server.join("Alex");
        ServerJobsTest.run(player, "skin menu");
        Inventory menu = player.getOpenInventory().getTopInventory();
        // The emptied table holds only Notch's and Alex's rows, so the menu fills slots 0 and 1
        // and no more.
        assertNotNull(menu.getItem(1));
        assertNull(menu.getItem(2));

        ServerJobsTest.run(player, "skin reset", "successResetSkin");
        assertNull(column(player.getUniqueId(), "customValue"));
        assertNull(column(player.getUniqueId(), "customSignature"));
        // A fresh join reads the row back, so the profile must carry the default again.
        player = server.join("Notch");
        assertEquals(defaultValue, ServerJobsTest.profileTextures(player).getValue());
    }

    @Test
    void proxyPluginKeepsSkinsInTheTable() throws Exception {
        ProxiedPlayer player = proxy.connect("Notch", "lobby");
        String uuid = player.getUniqueId().toString();
        String defaultValue = column(player.getUniqueId(), "defaultValue");
        assertEquals(defaultValue, ProxyJobsTest.loginTextures(player));

        // Sent from the lobby's side, the only direction the proxy acts on.
        proxy.pluginMessage(player.getServer(), player, "csm:main", ProxyJobsTest.message("SaveSkin", uuid, "custom", "signature"));
        assertEquals("custom", column(player.getUniqueId(), "customValue"));
        // Reconnecting makes the proxy apply the stored custom value at login.
        proxy.connect("Notch", "lobby");
        assertEquals("custom", ProxyJobsTest.loginTextures(player));

        // Cleared so the GetAllSkins reply is the first entry.
        proxy.getDataSent("lobby").clear();
        proxy.pluginMessage(player.getServer(), player, "csm:main", ProxyJobsTest.message("GetAllSkins", "Notch"));
        String json = ProxyJobsTest.skinsJson((byte[]) proxy.getDataSent("lobby").get(0)[1]);
        JsonArray skins = new JsonParser().parse(json).getAsJsonArray();
        // After the emptying, Notch is the only row.
        assertEquals(1, skins.size());
        assertEquals("custom", skins.get(0).getAsJsonObject().get("value").getAsString());

        proxy.pluginMessage(player.getServer(), player, "csm:main", ProxyJobsTest.message("ResetSkin", uuid));
        assertNull(column(player.getUniqueId(), "customValue"));
        proxy.connect("Notch", "lobby");
        assertEquals(defaultValue, ProxyJobsTest.loginTextures(player));
    }
}
