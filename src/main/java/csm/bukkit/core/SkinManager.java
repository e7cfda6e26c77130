/*
 * Applies, stores and clears player skins. applySkin swaps the "textures" property on the player's
 * game profile through reflection. setSkin and resetSkin pick a store from the config. With
 * "bungeecord" set, they send a plugin message on channel "csm:main" and store nothing locally.
 * Otherwise, with "mysql" set, they go through DBManager. If neither is set, they write
 * "<uuid>.customValue" and "<uuid>.customSignature" in the skins YAML and save it.
 */
package csm.bukkit.core;

import com.mojang.authlib.properties.Property;

import csm.bukkit.CSM;
import csm.bukkit.PluginMessaging;
import csm.shared.utils.DBManager;
import csm.shared.utils.MessageManager;
import csm.shared.utils.ReflectionUtil;
import csm.shared.utils.Skin;

import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SkinManager {

    public static HashMap<String, Skin> skinHash = new HashMap<>();


    /**
     * These trees are fetched when the manager is built, so CSM's configurations must already be
     * loaded; after Configuration.reload swaps in a new tree, these fields still point to the
     * earlier ones.
     */
    private FileConfiguration lang = CSM.getLang().get();
    private FileConfiguration conf = CSM.getConfiguration().get();
    private FileConfiguration skins = CSM.getSkins().get();

    public void applySkin(Player player, Skin skin) {
        if (skin == null) {
            MessageManager.sendMessage(player, lang.getString("patternError"));
            return;
        }
        // The value and signature travel together under the profile key "textures".
        Property props = new Property("textures", skin.getValue(), skin.getSignature());
        try {
            Object cp = ReflectionUtil.getBukkitClass("entity.CraftPlayer").cast(player);
            Object ep = ReflectionUtil.invokeMethod(cp.getClass(), cp, "getHandle");
            Object profile = ReflectionUtil.invokeMethod(ep.getClass(), ep, "getProfile");
            Object propmap = ReflectionUtil.invokeMethod(profile.getClass(), profile, "getProperties");
            if (props != null) {
                // Putting into the profile's property multimap adds beside existing entries, so
                // clearing first leaves the new textures as the only entry.
                ReflectionUtil.invokeMethod(propmap, "clear");
                ReflectionUtil.invokeMethod(propmap.getClass(),
                        propmap, "put", new Class[]{Object.class, Object.class}, new Object[]{"textures", props});
            }
        }catch (Exception e) {

        }

    }
    public void setSkin(Player player, Skin skin){
        if (skin != null) {
            // The success message is sent before the chosen store is written.
            MessageManager.sendMessage(player, lang.getString("successChanged"));
            if (conf.getBoolean("bungeecord")) {
                PluginMessaging.sendPluginMessage("csm:main", player, "SaveSkin", player.getUniqueId().toString(), skin.getValue(), skin.getSignature());
            }
            else if(!conf.getBoolean("mysql")){
                skins.set(player.getUniqueId().toString() + ".customValue", skin.getValue());
                skins.set(player.getUniqueId().toString() + ".customSignature", skin.getSignature());
                CSM.getSkins().save();
            }
            else DBManager.getInstance().setCustomSkin(player.getUniqueId().toString(), skin);
        }
        else MessageManager.sendMessage(player, lang.getString("patternError"));

    }
    public void resetSkin(Player player){
        if (conf.getBoolean("bungeecord")) PluginMessaging.sendPluginMessage("csm:main", player, "ResetSkin", player.getUniqueId().toString());
        else {
            // Reset writes a null value and signature; in YAML, setting a path to null removes it,
            // so JoinEvent then finds no custom value and falls back to the default entries.
            Skin skin = new Skin(null, null);
            if(!conf.getBoolean("mysql")){
                skins.set(player.getUniqueId().toString() + ".customValue", skin.getValue());
                skins.set(player.getUniqueId().toString() + ".customSignature", skin.getSignature());
                CSM.getSkins().save();
            }
            else DBManager.getInstance().setCustomSkin(player.getUniqueId().toString(), skin);
        }
    }
    /**
     * Writes straight to the YAML store whatever the bungeecord or mysql settings are, and saves
     * the file on every call.
     */
    public void setCustomSkinData(String uuid, Skin skin) {
        skins.set(uuid + ".customValue", skin.getValue());
        skins.set(uuid + ".customSignature", skin.getSignature());
        CSM.getSkins().save();
    }

    /**
     * Default entries hold the skin fixed on a player's first join, which JoinEvent uses when no
     * custom entry is present.
     */
    public void setDefaultSkinData(String uuid, Skin skin) {
        skins.set(uuid + ".defaultValue", skin.getValue());
        skins.set(uuid + ".defaultSignature", skin.getSignature());
        CSM.getSkins().save();
    }
}
