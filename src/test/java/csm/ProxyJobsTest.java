package csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.connection.InitialHandler;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import skinservices.SkinServices;

/**
 * The proxy plugin in the stand-in proxy, and the server plugin with "bungeecord: true" behind it
 * on the server "lobby"; the tests hand what one side sends to the other.
 */
class ProxyJobsTest {
    @TempDir
    static File root;
    static SkinServices services;
    static BungeeCord proxy;
    static CraftServer server;
    static File proxyFolder;

    @BeforeAll
    static void start() throws Exception {
        // Three accounts; Steve is only used by the forgery test.
        services = ServerJobsTest.startServices(root, "Notch", "Alex", "Steve");
        // The proxy starts without a written config, so its plugin must create config.yml and
        // skins.yml.
        proxy = BungeeCord.start(new File(root, "proxy"));
        proxyFolder = new File(root, "proxy/plugins/CustomSkinManager");
        // The server plugin runs with "bungeecord: true" and leaves storage to the proxy.
        ServerJobsTest.writeConfig(new File(root, "server/plugins/CustomSkinManager"), "bungeecord: false", "bungeecord: true");
        server = CraftServer.start(new File(root, "server"));
    }

    @AfterAll
    static void stop() {
        services.stop();
    }

    static FileConfiguration proxySkins() {
        return YamlConfiguration.loadConfiguration(new File(proxyFolder, "skins.yml"));
    }

    static String loginTextures(ProxiedPlayer player) {
        InitialHandler handler = (InitialHandler) player.getPendingConnection();
        // Null when the login carried no profile; otherwise the value of its first property.
        return handler.getLoginProfile() == null ? null : handler.getLoginProfile().getProperties()[0].getValue();
    }

    /** The UTF strings of the messages sent to the lobby since the last call. */
    static List<List<String>> sentToLobby() throws IOException {
        // Every message to the lobby must be on csm:main.
        List<List<String>> messages = new ArrayList<>();
        for (Object[] sent : proxy.getDataSent("lobby")) {
            assertEquals("csm:main", sent[0]);
            messages.add(strings((byte[]) sent[1]));
        }
        proxy.getDataSent("lobby").clear();
        return messages;
    }

    /**
     * Reads back strings written with writeUTF: a 2-byte length, then the bytes. "ApplySkin" takes
     * 2 + 9 = 11 bytes. The count matches only for text without NUL or characters outside the BMP.
     */
    static List<String> strings(byte[] data) {
        ByteArrayDataInput in = ByteStreams.newDataInput(data);
        List<String> strings = new ArrayList<>();
        for (int left = data.length; left > 0; left -= 2 + strings.get(strings.size() - 1).getBytes(StandardCharsets.UTF_8).length) {
            strings.add(in.readUTF());
        }
        return strings;
    }

    /** The JSON that ends a GetAllSkins reply, after its name and the player's UUID. */
    static String skinsJson(byte[] reply) {
        // The JSON has an int length rather than writeUTF's 2-byte one, so it can pass 65535
        // bytes.
        ByteArrayDataInput in = ByteStreams.newDataInput(reply);
        in.readUTF();
        in.readUTF();
        byte[] json = new byte[in.readInt()];
        in.readFully(json);
        return new String(json, StandardCharsets.UTF_8);
    }

    /**
     * writeUTF throws if one string needs more than 65535 bytes.
     */
    static byte[] message(String... strings) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        for (String s : strings) {
            out.writeUTF(s);
        }
        return data.toByteArray();
    }

    /** What the server plugin sent through the player goes to the proxy from the player's server. */
    static void serverToProxy(CraftPlayer player, ProxiedPlayer proxied) {
        // Sent as from the player's server, the direction the proxy accepts.
        for (Object[] sent : player.pluginMessages) {
            proxy.pluginMessage(proxied.getServer(), proxied, (String) sent[0], (byte[]) sent[1]);
        }
        // Cleared so a later call does not deliver the same messages again.
        player.pluginMessages.clear();
    }

    /** What the proxy sent to the lobby goes to the server plugin through the player. */
    static void proxyToServer(CraftPlayer player) {
        // Each message is delivered to the server plugin as if the player sent it on.
        for (Object[] sent : proxy.getDataSent("lobby")) {
            server.getMessenger().dispatchIncomingMessage(player, (String) sent[0], (byte[]) sent[1]);
        }
        proxy.getDataSent("lobby").clear();
    }

    @Test
    void connectingAppliesTheStoredSkin() throws Exception {
        assertTrue(new File(proxyFolder, "config.yml").isFile() && new File(proxyFolder, "skins.yml").isFile());
        assertTrue(proxy.getChannels().contains("csm:main"));
        // Drops what earlier tests left for the lobby.
        sentToLobby();

        ProxiedPlayer notch = proxy.connect("Notch", "lobby");
        String uuid = notch.getUniqueId().toString();
        String value = proxySkins().getString(uuid + ".defaultValue");
        // The stored default is the account's own texture, whose profileId is the account id.
        assertEquals(SkinServices.id("Notch"), new com.google.gson.JsonParser().parse(new String(java.util.Base64.getDecoder().decode(value), StandardCharsets.UTF_8))
                .getAsJsonObject().get("profileId").getAsString());
        assertEquals(value, loginTextures(notch));
        List<List<String>> sent = sentToLobby();
        assertEquals(1, sent.size());
        // Exactly one message, with fields in this order: action, UUID, value, signature.
        assertEquals(java.util.Arrays.asList("ApplySkin", uuid, value, proxySkins().getString(uuid + ".defaultSignature")), sent.get(0));

        ProxiedPlayer ghost = proxy.connect("Ghost", "lobby");
        // A name with no account is stored with an empty default; it gets no login textures and
        // sends nothing.
        assertEquals("", proxySkins().getString(ghost.getUniqueId() + ".defaultValue"));
        assertNull(loginTextures(ghost));
        assertTrue(sentToLobby().isEmpty());
    }

    @Test
    void serverAndProxyMeet() throws Exception {
        CraftPlayer player = server.join("Alex");
        player.setOp(true);
        ProxiedPlayer proxied = proxy.connect("Alex", "lobby");
        String defaultValue = proxySkins().getString(proxied.getUniqueId() + ".defaultValue");
        // The ApplySkin from the connection reaches the server player only here.
        proxyToServer(player);
        assertEquals(defaultValue, ServerJobsTest.profileTextures(player).getValue());

        ServerJobsTest.run(player, "skin player Notch", "successChanged");
        // With BungeeCord on, the server plugin asks the proxy to save instead of storing the skin
        // itself.
        assertEquals("SaveSkin", strings((byte[]) player.pluginMessages.get(0)[1]).get(0));
        serverToProxy(player, proxied);
        String custom = proxySkins().getString(proxied.getUniqueId() + ".customValue");
        assertTrue(custom != null && !custom.equals(defaultValue));
        // Reconnecting makes the proxy send the new custom skin to the lobby.
        proxy.connect("Alex", "lobby");
        proxyToServer(player);
        assertEquals(custom, ServerJobsTest.profileTextures(player).getValue());

        // More skins than writeUTF could carry in one string
        StringBuilder stored = new StringBuilder(new String(Files.readAllBytes(new File(proxyFolder, "skins.yml").toPath()), StandardCharsets.UTF_8));
        // Each value is about 1,670 base64 characters, so 60 of them pass 100,000 bytes.
        String longUrl = "http://textures.test/" + new String(new char[1200]).replace('\0', 'x');
        for (int i = 0; i < 60; i++) {
            stored.append("stored").append(i).append(":\n  defaultValue: ").append(ServerJobsTest.texture(longUrl + i)).append("\n  defaultSignature: s\n");
        }
        Files.write(new File(proxyFolder, "skins.yml").toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
        // The proxy rereads skins.yml, so the added entries count.
        proxy.pluginMessage(proxied.getServer(), proxied, "csm:main", message("ReloadConfig"));

        Bukkit.dispatchCommand(player, "skin menu");
        serverToProxy(player, proxied);
        byte[] reply = (byte[]) proxy.getDataSent("lobby").get(0)[1];
        ByteArrayDataInput answer = ByteStreams.newDataInput(reply);
        assertEquals("GetAllSkins", answer.readUTF());
        assertEquals(proxied.getUniqueId().toString(), answer.readUTF());
        proxyToServer(player);
        // More than 45 stored skins make a second page.
        assertTrue(player.getOpenInventory().getTopInventory().getTitle().endsWith("1/2"));
        // Every key in skins.yml arrives in the one reply.
        assertEquals(proxySkins().getKeys(false).size(), new com.google.gson.JsonParser().parse(skinsJson(reply)).getAsJsonArray().size());
        assertTrue(player.getOpenInventory().getTopInventory().getItem(0) != null);

        ServerJobsTest.run(player, "skin reset", "successResetSkin");
        serverToProxy(player, proxied);
        // The reset reaches the proxy as a message, and the proxy removes the custom value.
        assertNull(proxySkins().get(proxied.getUniqueId() + ".customValue"));

        File config = new File(proxyFolder, "config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The default for names without an account comes from this config value.
        Files.write(config.toPath(), text.replace("value: ''", "value: reloaded").getBytes(StandardCharsets.UTF_8));
        ServerJobsTest.run(player, "skin reload", "successReloaded");
        serverToProxy(player, proxied);
        // Stranger has no account, so it gets the reloaded default.
        ProxiedPlayer stranger = proxy.connect("Stranger", "lobby");
        assertEquals("reloaded", proxySkins().getString(stranger.getUniqueId() + ".defaultValue"));

        // The console's reload goes through an online player
        Files.write(config.toPath(), text.replace("value: ''", "value: again").getBytes(StandardCharsets.UTF_8));
        Bukkit.dispatchCommand(server.getConsoleSender(), "skin reload");
        serverToProxy(player, proxied);
        stranger = proxy.connect("Newcomer", "lobby");
        assertEquals("again", proxySkins().getString(stranger.getUniqueId() + ".defaultValue"));
    }

    @Test
    void messagesFromPlayersAreCancelled() throws Exception {
        ProxiedPlayer player = proxy.connect("Steve", "lobby");
        String uuid = player.getUniqueId().toString();
        // Sent from the player toward the server; the proxy cancels it and stores nothing.
        PluginMessageEvent event = proxy.pluginMessage(player, player.getServer(), "csm:main", message("SaveSkin", uuid, "forged", "forged"));
        assertTrue(event.isCancelled());
        assertNull(proxySkins().get(uuid + ".customValue"));

        // An empty custom value falls back to the default
        proxy.pluginMessage(player.getServer(), player, "csm:main", message("SaveSkin", uuid, "", ""));
        // Drops the ApplySkin that the save caused.
        sentToLobby();
        proxy.connect("Steve", "lobby");
        // The empty custom value is not applied; the default is.
        assertEquals(proxySkins().getString(uuid + ".defaultValue"), loginTextures(player));
    }
}
