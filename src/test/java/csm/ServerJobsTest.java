package csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import csm.bukkit.CSM;
import csm.shared.utils.ColorUtil;
import csm.shared.utils.Skin;

import com.google.common.io.ByteStreams;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import skinservices.SkinServices;

/**
 * The server plugin with YAML storage, enabled once in the stand-in server, beside the skin
 * services stand-in whose accounts are Notch and Alex.
 */
class ServerJobsTest {
    /**
     * One server for all tests, so most tests join players under names of their own.
     */
    @TempDir
    static File root;
    static SkinServices services;
    static CraftServer server;
    static File dataFolder;

    @BeforeAll
    static void start() throws Exception {
        services = startServices(root, "Notch", "Alex");
        // The server's data folder is root itself, so the plugin's folder is
        // root/plugins/CustomSkinManager.
        server = CraftServer.start(root);
        dataFolder = new File(root, "plugins/CustomSkinManager");
    }

    /** The skin services over the given accounts, and the settings that point the plugins at them. */
    static SkinServices startServices(File root, String... accounts) throws Exception {
        File folder = new File(root, "accounts");
        folder.mkdirs();
        for (String account : accounts) {
            // 64×64 images pass as skins; urlCommandGeneratesTheSkin draws a 20×20 one that is
            // refused.
            drawSkin(new File(folder, account + ".png"), 64, 64);
        }
        SkinServices services = SkinServices.start(folder, 0);
        // These must be set before MojangAPI and HttpUtil first load, since both read them only
        // once.
        System.setProperty("csm.mojang.api", services.getUrl());
        System.setProperty("csm.mojang.session", services.getUrl());
        System.setProperty("csm.mineskin", services.getUrl());
        return services;
    }

    /** The plugin's config.yml in a data folder, with text replaced in pairs. */
    static void writeConfig(File dataFolder, String... replacements) throws Exception {
        // Replacements come in pairs, text then its new text; every occurrence is replaced. An odd
        // count throws.
        dataFolder.mkdirs();
        try (InputStream in = ServerJobsTest.class.getClassLoader().getResourceAsStream("config.yml")) {
            String config = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                config = config.replace(replacements[i], replacements[i + 1]);
            }
            Files.write(new File(dataFolder, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
    }

    @AfterAll
    static void stop() {
        services.stop();
    }

    static void drawSkin(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Seeded by file name, so each file gets the same pixels on every run and different names
        // get different pixels.
        Random random = new Random(file.getName().hashCode());
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "png", file);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 200 × 50 ms = 10 s, then asserts once more so a timeout fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String lang(String key) {
        // Lang entries hold colour codes; messages arrive translated.
        return ColorUtil.color(CSM.getLang().get().getString(key));
    }

    static boolean told(CraftPlayer player, String key) {
        // endsWith lets a message carry a prefix before the lang text.
        return player.messages.stream().anyMatch(message -> message.endsWith(lang(key)));
    }

    /** The /skin command as the player types it, waiting for the message that ends it. */
    static void run(CraftPlayer player, String command, String... endKeys) throws InterruptedException {
        // Cleared first so only this command's messages count.
        player.messages.clear();
        Bukkit.dispatchCommand(player, command);
        // With no end keys this returns on the first check.
        await(() -> endKeys.length == 0 || Arrays.stream(endKeys).anyMatch(key -> told(player, key)));
    }

    static FileConfiguration skinsOnDisk() {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "skins.yml"));
    }

    static String storedUrl(CraftPlayer player) {
        // Null when the player has no custom value.
        return new Skin(skinsOnDisk().getString(player.getUniqueId() + ".customValue"), null).getUrl();
    }

    static String accountUrl(String name) throws Exception {
        // The profile API gives the account's texture; its URL names the account's image
        URL url = new URL(services.getUrl() + "/session/minecraft/profile/" + SkinServices.id(name));
        String json = new String(readAll(url), StandardCharsets.UTF_8);
        // The greedy leading .* takes the last "value" string in the reply.
        String value = json.replaceAll(".*\"value\":\"([^\"]+)\".*", "$1");
        return new Skin(value, null).getUrl();
    }

    static byte[] readAll(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return ByteStreams.toByteArray(in);
        }
    }

    static Property profileTextures(CraftPlayer player) {
        GameProfile profile = player.getHandle().getProfile();
        // The first textures property of the live profile.
        return profile.getProperties().get("textures").iterator().next();
    }

    @Test
    void enablesAndShowsHelp() throws Exception {
        for (String file : new String[]{"config.yml", "lang.yml", "skins.yml"}) {
            assertTrue(new File(dataFolder, file).isFile(), file);
        }
        assertTrue(server.getMessenger().isOutgoingChannelRegistered(CSM.getPlugin(CSM.class), "csm:main"));
        CraftPlayer player = server.join("Helper");
        run(player, "skin");
        // A player sees four help lines; an op sees seven, with reload last. An unknown subcommand
        // also shows help.
        assertEquals(4, player.messages.size());
        assertTrue(player.messages.get(0).startsWith(ColorUtil.color("&e/skin player")));

        CraftPlayer admin = server.join("HelperAdmin");
        admin.setOp(true);
        run(admin, "csm something");
        assertEquals(7, admin.messages.size());
        assertTrue(admin.messages.get(6).startsWith(ColorUtil.color("&c/skin reload")));
    }

    @Test
    void playerCommandTakesTheAccountSkin() throws Exception {
        CraftPlayer player = server.join("Taker");
        // Either key ends the wait, and the assert then tells which one came.
        run(player, "skin player Notch", "successChanged", "patternError");
        assertTrue(told(player, "successChanged"));
        assertEquals(accountUrl("Notch"), storedUrl(player));

        CraftPlayer other = server.join("Unlucky");
        // Nobody is not an account, so nothing is stored.
        run(other, "skin player Nobody", "successChanged", "patternError");
        assertTrue(told(other, "patternError"));
        assertNull(skinsOnDisk().get(other.getUniqueId() + ".customValue"));
    }

    @Test
    void urlCommandGeneratesTheSkin() throws Exception {
        File image = new File(root, "slim.png");
        drawSkin(image, 64, 64);
        CraftPlayer player = server.join("Drawer");
        // The image is given as a file: URL, with the slim model.
        run(player, "skin url " + image.toURI() + " slim", "successChanged", "patternError");
        String value = skinsOnDisk().getString(player.getUniqueId() + ".customValue");
        String json = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        // The texture's JSON records the slim model.
        assertTrue(json.contains("\"model\":\"slim\""), json);
        // The generated texture must point at bytes of the same length as the drawn image.
        assertTrue(Files.readAllBytes(image.toPath()).length == readAll(new URL(new Skin(value, null).getUrl())).length);

        File notSkin = new File(root, "small.png");
        drawSkin(notSkin, 20, 20);
        // A 20×20 image is refused, and the earlier custom value stays.
        run(player, "skin url " + notSkin.toURI(), "successChanged", "patternError");
        assertTrue(told(player, "patternError"));
        assertEquals(value, skinsOnDisk().getString(player.getUniqueId() + ".customValue"));

        // "wide" is not a model, so the four help lines show.
        run(player, "skin url " + image.toURI() + " wide");
        assertEquals(4, player.messages.size());
    }

    @Test
    void adminSetsAnotherPlayersSkin() throws Exception {
        CraftPlayer admin = server.join("Admin");
        admin.setOp(true);
        CraftPlayer target = server.join("Target");
        File image = new File(root, "given.png");
        // A 64×32 image is accepted as well.
        drawSkin(image, 64, 32);
        target.messages.clear();
        // The success message goes to the target, not the admin.
        run(admin, "skin to Target url " + image.toURI());
        assertTrue(told(target, "successChanged"));
        String fromUrl = storedUrl(target);
        assertNotNull(fromUrl);

        run(admin, "skin to Target from Alex");
        assertEquals(accountUrl("Alex"), storedUrl(target));

        // Offline has not joined, so the command fails.
        run(admin, "skin to Offline from Alex", "patternError");
        CraftPlayer notAdmin = server.join("NotAdmin");
        // Without permission nothing changes; the target keeps Alex's skin.
        run(notAdmin, "skin to Target from Notch", "notPerms");
        assertEquals(accountUrl("Alex"), storedUrl(target));
    }

    @Test
    void resetGoesBackToTheDefaultSkin() throws Exception {
        CraftPlayer player = server.join("Notch");
        String defaultValue = profileTextures(player).getValue();
        run(player, "skin player Alex", "successChanged");
        run(player, "skin reset", "successResetSkin");
        assertNull(skinsOnDisk().get(player.getUniqueId() + ".customValue"));
        // A rejoin gives a new player object, which must carry the default again.
        player = server.join("Notch");
        assertEquals(defaultValue, profileTextures(player).getValue());

        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Console output is read from System.out, which is restored even if the command throws.
        System.setOut(new PrintStream(console, true));
        try {
            Bukkit.dispatchCommand(server.getConsoleSender(), "skin reset");
        } finally {
            System.setOut(out);
        }
        assertTrue(console.toString().contains(lang("onlyForPlayers")));
    }

    @Test
    void reloadRereadsTheConfig() throws Exception {
        File config = new File(dataFolder, "config.yml");
        String original = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // Renames the alias "skin" to "look"; help must then show /look.
        Files.write(config.toPath(), original.replace("- skin\n", "- look\n").getBytes(StandardCharsets.UTF_8));
        CraftPlayer admin = server.join("Reloader");
        admin.setOp(true);
        try {
            run(admin, "skin reload", "successReloaded");
            run(admin, "skin help");
            assertTrue(admin.messages.get(0).startsWith(ColorUtil.color("&e/look player")));
        } finally {
            // Restores and reloads so later tests find /skin again.
            Files.write(config.toPath(), original.getBytes(StandardCharsets.UTF_8));
            CSM.getConfiguration().reload();
        }
    }

    @Test
    void joinAppliesTheStoredSkin() throws Exception {
        CraftPlayer alex = server.join("Alex");
        String defaultValue = skinsOnDisk().getString(alex.getUniqueId() + ".defaultValue");
        assertEquals(accountUrl("Alex"), new Skin(defaultValue, null).getUrl());
        assertEquals(defaultValue, profileTextures(alex).getValue());

        CraftPlayer stranger = server.join("Stranger");
        // Stranger has no account, so the stored default is empty.
        assertEquals("", skinsOnDisk().getString(stranger.getUniqueId() + ".defaultValue"));

        run(stranger, "skin player Notch", "successChanged");
        String custom = skinsOnDisk().getString(stranger.getUniqueId() + ".customValue");
        stranger = server.join("Stranger");
        // Joining applies the stored custom value over the empty default.
        assertEquals(custom, profileTextures(stranger).getValue());

        // Without BungeeCord a client's own message on the channel changes nothing
        server.getMessenger().dispatchIncomingMessage(stranger, "csm:main", ProxyJobsTest.message("ApplySkin", alex.getUniqueId().toString(), custom, "forged"));
        assertEquals(defaultValue, profileTextures(alex).getValue());
    }

    static String texture(String url) {
        String json = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** Only the given skins are stored, under made-up UUIDs. */
    static void storeOnly(String... urls) {
        // Changes only the loaded skins in memory, not skins.yml. Setting a key to null removes
        // it.
        FileConfiguration skins = CSM.getSkins().get();
        for (String key : skins.getKeys(false)) {
            skins.set(key, null);
        }
        for (int i = 0; i < urls.length; i++) {
            // Keys run uuid0, uuid1, and so on, in the order of urls.
            skins.set("uuid" + i + ".defaultValue", texture(urls[i]));
            skins.set("uuid" + i + ".defaultSignature", "signature" + i);
        }
    }

    static void click(CraftPlayer player, int slot) {
        server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    static String headUrl(ItemStack head) throws Exception {
        // Reads the private field that ItemUtils.giveCustomSkull writes.
        Field field = head.getItemMeta().getClass().getDeclaredField("profile");
        field.setAccessible(true);
        GameProfile profile = (GameProfile) field.get(head.getItemMeta());
        return new Skin(profile.getProperties().get("textures").iterator().next().getValue(), null).getUrl();
    }

    static PacketContainer packet(CraftPlayer player, int fromEnd) {
        // fromEnd 1 is the last packet sent to the player, 2 the one before it.
        return (PacketContainer) player.packets.get(player.packets.size() - fromEnd);
    }

    @Test
    void menuPagesThroughTheStoredSkins() throws Exception {
        CraftPlayer player = server.join("Browser");
        // 46 skins: 45 fill page 1, in slots 0 to 44, and one goes to page 2.
        String[] urls = new String[46];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "http://textures.test/" + i;
        }
        storeOnly(urls);
        run(player, "skin menu");
        Inventory page = player.getOpenInventory().getTopInventory();
        assertEquals(ColorUtil.color("&8Skins 1/2"), page.getTitle());
        assertEquals(urls[44], headUrl(page.getItem(44)));
        // Slot 53 turns to the next page; slot 45, below, turns back.
        click(player, 53);
        page = player.getOpenInventory().getTopInventory();
        assertEquals(ColorUtil.color("&8Skins 2/2"), page.getTitle());
        assertEquals(urls[45], headUrl(page.getItem(0)));
        assertNull(page.getItem(1));
        click(player, 45);
        assertEquals(ColorUtil.color("&8Skins 1/2"), player.getOpenInventory().getTopInventory().getTitle());
        // Another player's menu, built over one more skin, leaves this player's pages alone
        String[] more = Arrays.copyOf(urls, 47);
        more[46] = "http://textures.test/46";
        storeOnly(more);
        run(server.join("Other"), "skin menu");
        click(player, 53);
        // Still one head on page 2, so the other menu's 47 skins did not reach this one.
        assertNull(player.getOpenInventory().getTopInventory().getItem(1));

        run(player, "skin player Notch", "successChanged");
        // Slot 49 resets the skin and closes the menu.
        click(player, 49);
        await(() -> told(player, "successResetSkin"));
        assertNull(player.getOpenInventory());
        assertNull(CSM.getSkins().get().get(player.getUniqueId() + ".customValue"));

        storeOnly();
        run(player, "skin menu");
        click(player, 53);
        // With nothing stored, slot 22 holds the empty-menu item even after slot 53 is clicked.
        assertEquals(lang("menu.emptyMenu"), player.getOpenInventory().getTopInventory().getItem(22).getItemMeta().getDisplayName());
    }

    @Test
    void previewShowsTheSkinAndSetsIt() throws Exception {
        CraftPlayer player = server.join("Viewer");
        storeOnly("http://textures.test/preview");
        // The preview stands at x -2, z 0 and faces yaw 270, sent as the byte of 270 * 256 / 360.
        player.getLocation().setYaw(90);
        run(player, "skin menu");
        click(player, 0);
        // Player info comes before the spawn, and these are the last two packets.
        assertEquals(PacketType.Play.Server.PLAYER_INFO, packet(player, 2).getType());
        WrappedGameProfile npc = packet(player, 2).getPlayerInfoDataLists().read(0).get(0).getProfile();
        assertEquals(texture("http://textures.test/preview"), npc.getProperties().get("textures").iterator().next().getValue());
        PacketContainer spawn = packet(player, 1);
        assertEquals(PacketType.Play.Server.NAMED_ENTITY_SPAWN, spawn.getType());
        assertEquals(-2, spawn.getDoubles().read(0), 0.01);
        assertEquals(0, spawn.getDoubles().read(2), 0.01);
        assertEquals((byte) (270 * 256 / 360), (byte) spawn.getBytes().read(0));

        PlayerInteractEntityEvent interact = new PlayerInteractEntityEvent(player, player);
        EntityDamageByEntityEvent damage = new EntityDamageByEntityEvent(player, player, 1);
        server.getPluginManager().callEvent(interact);
        server.getPluginManager().callEvent(damage);
        // While previewing, interacting with or hitting the player is cancelled.
        assertTrue(interact.isCancelled() && damage.isCancelled());

        // Attacking the preview ends it; the menu stays open and the skin is not set.
        useEntity(player, EnumWrappers.EntityUseAction.ATTACK, spawn.getIntegers().read(0));
        assertEquals(PacketType.Play.Server.ENTITY_DESTROY, packet(player, 1).getType());
        assertNotNull(player.getOpenInventory());
        assertFalse(told(player, "successChanged"));

        click(player, 0);
        int npcId = packet(player, 1).getIntegers().read(0);
        // An id other than the preview's changes nothing.
        useEntity(player, EnumWrappers.EntityUseAction.INTERACT, npcId + 1);
        assertNull(CSM.getSkins().get().get(player.getUniqueId() + ".customValue"));
        // Interacting with the preview sets its skin and removes it.
        useEntity(player, EnumWrappers.EntityUseAction.INTERACT, npcId);
        assertEquals(texture("http://textures.test/preview"), CSM.getSkins().get().getString(player.getUniqueId() + ".customValue"));
        assertEquals(PacketType.Play.Server.ENTITY_DESTROY, packet(player, 1).getType());
        damage = new EntityDamageByEntityEvent(player, player, 1);
        server.getPluginManager().callEvent(damage);
        // With the preview gone, damage is no longer cancelled.
        assertFalse(damage.isCancelled());
    }

    /** The client's packet, then what it scheduled on the main thread. */
    static void useEntity(CraftPlayer player, EnumWrappers.EntityUseAction action, int entityId) {
        PacketContainer use = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
        use.getIntegers().write(0, entityId);
        use.getEntityUseActions().write(0, action);
        use.getHands().write(0, EnumWrappers.Hand.MAIN_HAND);
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, use);
        // Runs the tasks the packet handler scheduled on the main thread.
        server.runTasks();
    }
}
