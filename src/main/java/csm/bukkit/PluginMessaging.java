package csm.bukkit;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import csm.bukkit.gui.PlayerSkinsMenu;
import csm.bukkit.gui.SkinGUIManager;
import csm.shared.utils.ColorUtil;
import csm.shared.utils.ItemUtils;
import csm.shared.utils.Skin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Reads messages from the proxy on "csm:main". Each payload is a sequence of writeUTF strings, and
 * the first string names the subchannel; GetAllSkins ends with its JSON as a length and bytes.
 */
public class PluginMessaging implements PluginMessageListener {
    /**
     * Resolved when the class loads, which happens during onEnable, so the plugin instance already
     * exists.
     */
    static CSM plugin = CSM.getPlugin(CSM.class);

    @SuppressWarnings({"all"})
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!channel.equals("csm:main") || !CSM.getConfiguration().get().getBoolean("bungeecord")) {
            // Messages on other channels are ignored before any bytes are read, and so is every
            // message without BungeeCord: only the proxy, which drops its players' own messages on
            // this channel, may send them.
            return;
        }
        ByteArrayDataInput input = ByteStreams.newDataInput(message);
        // Fields must be read in the order the sender wrote them; a missing field makes readUTF
        // throw.
        String subchannel = input.readUTF();

        if (subchannel.equals("ApplySkin")) {
            String uuid = input.readUTF();
            String value = input.readUTF();
            String signature = input.readUTF();

            Skin skin = new Skin(value, signature);
            // Bukkit.getPlayer returns null if the player is offline, and that null is passed on
            // to applySkin.
            CSM.getSkinManager().applySkin(Bukkit.getPlayer(UUID.fromString(uuid)), skin);
        }

        if (subchannel.equals("GetAllSkins")) {
            Player p = Bukkit.getPlayer(UUID.fromString(input.readUTF()));
            // The JSON is written as a length and UTF-8 bytes, since writeUTF stops at 65535 bytes.
            byte[] bytes = new byte[input.readInt()];
            input.readFully(bytes);
            String json = new String(bytes, StandardCharsets.UTF_8);

            List<ItemStack> heads = new ArrayList<>();
            List<Skin> skins = new ArrayList<>();

            // The payload is a JSON array of objects, each needing "uuid", "value" and "signature"
            // strings; a missing key fails at getAsString.
            JsonArray arr = new JsonParser().parse(json).getAsJsonArray();

            for (int i=0; i<arr.size(); i++) {
                JsonObject obj = arr.get(i).getAsJsonObject();

                String uuid = obj.get("uuid").getAsString();
                String value = obj.get("value").getAsString();
                String signature = obj.get("signature").getAsString();

                skins.add(new Skin(uuid, value, signature));
            }

            // One skin list is stored for the whole GUI, not per player, so the last reply
            // received replaces the previous one.
            SkinGUIManager.setSkins(skins);

            for (Skin skin : skins) {
                // Lore is a blank line and then the localized click hint, and a head is built for
                // each skin in list order.
                heads.add(ItemUtils.giveCustomSkull(skin.getName(), 1, Arrays.asList("", ColorUtil.color(CSM.getLang().get().getString("menu.clickToSet"))), skin.getUrl()));
            }

            PlayerSkinsMenu.open(p, heads);
        }
    }

    /**
     * Strings are written with writeUTF in argument order, so the receiver must read them back in
     * the same order; each string is limited to 65535 encoded bytes.
     */
    public static void sendPluginMessage(String channel, Player p, String... data) {
        //Sending message to bungeecord
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            for (String item : data) {
                out.writeUTF(item);
            }

            // Sent through a player's connection, so the player must be online for the proxy to
            // receive it.
            p.sendPluginMessage(plugin, channel, buffer.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendServerMessage(String channel, String... data) {
        //Sending message to bungeecord
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            for (String item : data) {
                out.writeUTF(item);
            }

            // Sent through the server rather than a specific player, so at least one player must
            // be online for it to be delivered.
            Bukkit.getServer().sendPluginMessage(plugin, channel, buffer.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
