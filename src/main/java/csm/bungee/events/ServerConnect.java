/*
 * Applies a skin to a player each time they connect to a backend server, doing the lookup on an
 * async task. Storage is skins.yml or the database, chosen by the mysql flag. A player with no
 * stored record gets their Mojang skin by name, or the defaultSkin from config.yml when that
 * lookup returns null, and that skin is saved as their default. A player with a record gets their
 * custom skin if set, otherwise their saved default.
 */
package csm.bungee.events;

import csm.bungee.CustomSkinManager;
import csm.bungee.SkinApplier;
import csm.bungee.config.ConfigManager;
import csm.shared.utils.DBManager;
import csm.shared.utils.MojangAPI;
import csm.shared.utils.Skin;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class ServerConnect implements Listener {

	SkinApplier applier = new SkinApplier();
	Plugin plugin = CustomSkinManager.getInstance();
	/**
	 * Read once when the listener is constructed, so reloadConfig does not switch this listener
	 * between file and database storage.
	 */
	boolean isMysql = ConfigManager.getInstance().getConfig().getBoolean("mysql");

	@EventHandler
	public void onConnect(final ServerConnectEvent e){
		
			BungeeCord.getInstance().getScheduler().runAsync(plugin, new Runnable() {			
				@Override
				public void run() {
					
					ProxiedPlayer player = e.getPlayer();
					
					if(!isMysql){
						// The UUID string is the top-level key of the player's section in
						// skins.yml.
						if(!ConfigManager.getInstance().getSkins().contains(player.getUniqueId().toString())){
							
							Skin skin = MojangAPI.getSkinFromName(player.getName());
							
							if(skin == null) {
								
								String value = ConfigManager.getInstance().getConfig().getString("defaultSkin.value");
								String signature = ConfigManager.getInstance().getConfig().getString("defaultSkin.signature");
								
								skin = new Skin(value, signature);						
								// In this case the skin is applied before it is stored; when
								// Mojang returns a skin, it is stored first.
								applier.applySkin(player, skin, e.getTarget());
								ConfigManager.getInstance().setDefaultSkin(player.getUniqueId().toString(), skin);
								return;
							}
							
							ConfigManager.getInstance().setDefaultSkin(player.getUniqueId().toString(), skin);
							applier.applySkin(player, skin, e.getTarget());
							return;
						}						
						

						String value = ConfigManager.getInstance().getSkins().getString(player.getUniqueId().toString() + ".customValue");
						String signature = ConfigManager.getInstance().getSkins().getString(player.getUniqueId().toString() + ".customSignature");
						
						// An empty custom value counts as unset, like a missing one. Value and
						// signature are both taken from the default pair, so they never come from
						// different skins.
						if(value == null || value.isEmpty()) {
							value = ConfigManager.getInstance().getSkins().getString(player.getUniqueId().toString() + ".defaultValue");
							signature = ConfigManager.getInstance().getSkins().getString(player.getUniqueId().toString() + ".defaultSignature");
						}
						
						Skin skin = new Skin(value, signature);
						applier.applySkin(player, skin, e.getTarget());
						return;
						
					}else{
						
						// Mirrors the file branch, with setSkinData storing the first skin and
						// rows in the skins table keyed by UUID.
						if(!DBManager.getInstance().playerExist(player.getUniqueId().toString())){
							Skin skin = MojangAPI.getSkinFromName(player.getName());
							
							if(skin == null) {
								String value = ConfigManager.getInstance().getConfig().getString("defaultSkin.value");
								String signature = ConfigManager.getInstance().getConfig().getString("defaultSkin.signature");
								skin = new Skin(value, signature);
								applier.applySkin(player, skin, e.getTarget());
								DBManager.getInstance().setSkinData(player.getUniqueId().toString(), skin);
								return;
							}
							
							DBManager.getInstance().setSkinData(player.getUniqueId().toString(), skin);
							applier.applySkin(player, skin, e.getTarget());
							return;
						}
						
						
						
						Object value = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "customValue");
						Object signature = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "customSignature");
						
						// Only null counts as unset here, unlike the file branch, which also
						// treats an empty string as unset.
						if(value == null) {
							value = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "defaultValue");
							signature = DBManager.getInstance().getObjectFromDB("skins", player.getUniqueId().toString(), "defaultSignature");
						}

						Skin skin = new Skin(value.toString(), signature.toString());
						applier.applySkin(player, skin, e.getTarget());
					}
				}
			});
			
		

		
	}
}
