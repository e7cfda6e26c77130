/*
 * On join, gives the player a stored or fetched skin. On a first visit, the skin is fetched from
 * the Mojang API by player name, falling back to the configured defaultSkin when that returns
 * null. That skin is then applied and saved as the player's default. On later visits, the custom
 * entry is applied when present, otherwise the default. YAML or MySQL is chosen once, from the
 * "mysql" setting read when the listener is built.
 */
package csm.bukkit.events;

import csm.bukkit.CSM;
import csm.bukkit.config.Configuration;
import csm.shared.utils.DBManager;
import csm.shared.utils.MojangAPI;
import csm.shared.utils.Skin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    /**
     * CSM's configurations must be loaded before this listener is constructed, since these fields
     * read them immediately.
     */
    private Configuration config = CSM.getConfiguration();
    private Configuration skins = CSM.getSkins();
    private boolean isMysql = config.get().getBoolean("mysql");

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (!isMysql) {
            // Any earlier write under the UUID, custom or default, creates its section, so a
            // player who has one is never fetched again.
            if (!skins.existString(player.getUniqueId().toString())) {
                Skin skin = MojangAPI.getSkinFromName(player.getName());
                if(skin == null) {
                    String value = config.get().getString("defaultSkin.value");
                    String signature = config.get().getString("defaultSkin.signature");
                    skin = new Skin(value, signature);
                    CSM.getSkinManager().applySkin(player, skin);
                    CSM.getSkinManager().setDefaultSkinData(player.getUniqueId().toString(), skin);
                    return;
                }
                CSM.getSkinManager().applySkin(player, skin);
                CSM.getSkinManager().setDefaultSkinData(player.getUniqueId().toString(), skin);
            }
            else {
                String value = skins.get().getString(player.getUniqueId().toString() + ".customValue");
                String signature = skins.get().getString(player.getUniqueId().toString() + ".customSignature");
                Skin skin;
                // Only the value is tested, so a custom value stored without a signature is still
                // used; after resetSkin both custom keys are gone, value is null, and the default
                // pair is loaded.
                if(value == null){
                    value = skins.get().getString(player.getUniqueId().toString() + ".defaultValue");
                    signature = skins.get().getString(player.getUniqueId().toString() + ".defaultSignature");
                }
                skin = new Skin(value, signature);
                CSM.getSkinManager().applySkin(player, skin);
            }
        }
        else {
            // In MySQL mode, a first visit is detected by whether the database has a row for the
            // UUID.
            if (!DBManager.getInstance().playerExist(player.getUniqueId().toString())) {
                Skin skin = MojangAPI.getSkinFromName(player.getName());
                if(skin == null) {
                    String value = config.get().getString("defaultSkin.value");
                    String signature = config.get().getString("defaultSkin.signature");
                    skin = new Skin(value, signature);
                    CSM.getSkinManager().applySkin(player, skin);
                    // Here the first skin is saved through setSkinData rather than as YAML default
                    // entries.
                    DBManager.getInstance().setSkinData(player.getUniqueId().toString(), skin);
                    return;
                }
                CSM.getSkinManager().applySkin(player, skin);
                DBManager.getInstance().setSkinData(player.getUniqueId().toString(), skin);
            }
            else {
                // Mirrors the YAML branch with columns of the "skins" table keyed by UUID: the
                // custom columns first, then the default columns when customValue is null.
                Object value = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "customValue");
                Object signature = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "customSignature");
                Skin skin;
                if(value == null) {
                    value = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "defaultValue");
                    signature = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "defaultSignature");
                }
                skin = new Skin(value.toString(), signature.toString());
                CSM.getSkinManager().applySkin(player, skin);
            }
        }

    }
}
