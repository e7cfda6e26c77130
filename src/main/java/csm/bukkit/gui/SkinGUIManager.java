/*
 * Builds the skull items the skin menu shows, along with the matching Skin list that click
 * handling reads through getSkins. The source follows the config. With "bungeecord" set, a plugin
 * message is sent and an empty list is returned at once. With "mysql" set, skins come from
 * DBManager. Otherwise, one Skin is built per top-level key of the skins YAML and named by that
 * key.
 */
package csm.bukkit.gui;

import csm.bukkit.CSM;
import csm.bukkit.PluginMessaging;
import csm.shared.utils.ColorUtil;
import csm.shared.utils.DBManager;
import csm.shared.utils.ItemUtils;
import csm.shared.utils.Skin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SkinGUIManager {

    private static List<Skin> skins = new ArrayList<>();

    public static List<Skin> getSkins() {
        return skins;
    }

    public static void setSkins(List<Skin> list) {
        skins = list;
    }

    public static List<ItemStack> getHeadsInStorage(Player player) {
        // The shared list is replaced on each call, so it matches the heads from the latest call;
        // in bungeecord mode it is left empty here.
        skins = new ArrayList<>();
        List<ItemStack> heads = new ArrayList<>();
        if (CSM.getConfiguration().get().getBoolean("bungeecord")) {
            PluginMessaging.sendPluginMessage("csm:main", player, "GetAllSkins", player.getName());
            return heads;
        }else {
            if (CSM.getConfiguration().get().getBoolean("mysql")) {
                skins = DBManager.getInstance().getSkinsData();

                for(Skin skin : skins) {
                    // Each head shows the skin's name as its display name, which PlayerSkinsMenu
                    // later matches, plus a two-line lore of a blank line and the clickToSet text.
                    heads.add(ItemUtils.giveCustomSkull(skin.getName(), 1, Arrays.asList("", ColorUtil.color(CSM.getLang().get().getString("menu.clickToSet"))), skin.getUrl()));
                }
                return heads;
            }else {
                FileConfiguration skinConfig = CSM.getSkins().get();
                // Top-level keys are the UUID strings SkinManager writes under, so each head is
                // named by a player's UUID.
                Set<String> keys = skinConfig.getKeys(false);
                for (String s : keys) {
                    String value = skinConfig.getString(s + ".customValue");
                    String signature = skinConfig.getString(s + ".customSignature");
                    // Falls back to the default pair when either half of the custom pair is
                    // missing, unlike JoinEvent, which tests only the value.
                    if(value == null || signature == null) {
                        value = skinConfig.getString(s + ".defaultValue");
                        signature = skinConfig.getString(s +  ".defaultSignature");
                    }
                    skins.add(new Skin(s, value, signature));
                }

                for(Skin skin : skins) {
                    heads.add(ItemUtils.giveCustomSkull(skin.getName(), 1, Arrays.asList("", ColorUtil.color(CSM.getLang().get().getString("menu.clickToSet"))), skin.getUrl()));
                }
                return heads;
            }
        }
    }
}
