/*
 * Applies skin textures to players on the proxy and keeps stored skins in either the YAML skins
 * config or a MySQL database, chosen by the "mysql" option. Applying a skin replaces the player's
 * login profile with one holding a single "textures" property, then tells the player's target
 * server through a "csm:main" plugin message. Reading and resetting skins pick their store by the
 * same flag on each call.
 */
package csm.bungee;

import csm.bungee.config.ConfigManager;
import csm.shared.utils.DBManager;
import csm.shared.utils.ReflectionUtil;
import csm.shared.utils.Skin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;

public class SkinApplier {

    public void applySkin(ProxiedPlayer player, Skin skin, ServerInfo info) {
        // A null or empty texture value leaves the profile untouched and sends no message.
        if (skin.getValue() == null || skin.getValue().equals("")) {
            return;
        }
        try {
            InitialHandler handler = (InitialHandler) player.getPendingConnection();
            LoginResult.Property texture = new LoginResult.Property("textures", skin.getValue(), skin.getSignature());
            LoginResult profile = new LoginResult(player.getUniqueId().toString(), player.getName(), new LoginResult.Property[]{texture});
            profile.getProperties()[0].setName("textures");
            profile.getProperties()[0].setValue(skin.getValue());
            profile.getProperties()[0].setSignature(skin.getSignature());
            // The new profile is written into the handler's "loginProfile" field through
            // ReflectionUtil.setObject, so the proxy's record of this player now carries the
            // custom textures property.
            ReflectionUtil.setObject(InitialHandler.class, handler, "loginProfile", profile);
            sendMessageToServer(info, player, skin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetSkin(String uuid) {
        Skin skin = new Skin(null, null);
        // With "mysql" off, the reset skin with null value and signature goes to the config store;
        // otherwise it goes to the database.
        if (!ConfigManager.getInstance().getConfig().getBoolean("mysql")) {
            ConfigManager.getInstance().setCustomSkin(uuid, skin);
            return;
        }
        DBManager.getInstance().setCustomSkin(uuid, skin);
    }

    public List<Skin> getSkinsInStorage() {
        List<Skin> skins = new ArrayList<>();
        String signature, value;
        if (ConfigManager.getInstance().getConfig().getBoolean("mysql")) {
            return DBManager.getInstance().getSkinsData();
        }
        Collection<String> col = ConfigManager.getInstance().getSkins().getKeys();
        for (String s : col) {
            value = ConfigManager.getInstance().getSkins().getString(s + ".customValue");
            signature = ConfigManager.getInstance().getSkins().getString(s + ".customSignature");
            // An entry whose customValue is missing or empty takes both defaultValue and
            // defaultSignature, so value and signature always come from the same pair.
            if (value == null || value.isEmpty()) {
                value = ConfigManager.getInstance().getSkins().getString(s + ".defaultValue");
                signature = ConfigManager.getInstance().getSkins().getString(s + ".defaultSignature");
            }
            // Each key of the skins section becomes the first argument of the Skin, together with
            // the chosen value and signature.
            skins.add(new Skin(s, value, signature));
        }
        return skins;
    }

    public void sendMessageToServer(ServerInfo server, ProxiedPlayer player, Skin skin) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            // The payload is four UTF strings in fixed order: the "ApplySkin" tag, the player's
            // UUID, the texture value, then the signature. The receiving server must read them in
            // this same order.
            out.writeUTF("ApplySkin");
            out.writeUTF(player.getUniqueId().toString());
            out.writeUTF(skin.getValue());
            out.writeUTF(skin.getSignature());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent on the "csm:main" channel that CustomSkinManager.onEnable registers.
        server.sendData("csm:main", stream.toByteArray());
    }
}
