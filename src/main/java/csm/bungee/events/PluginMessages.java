/*
 * Receives requests from backend servers on the csm:main channel and acts on them by subchannel.
 * SaveSkin stores a player's custom skin in skins.yml, or in the database on an async task when
 * the mysql option is on. ResetSkin resets a named player's skin asynchronously, ReloadConfig
 * re-reads both YAML files, and GetAllSkins answers with every stored skin through sendSkinData.
 */
package csm.bungee.events;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import csm.bungee.CustomSkinManager;
import csm.bungee.SkinApplier;
import csm.bungee.config.ConfigManager;
import csm.shared.utils.DBManager;
import csm.shared.utils.Skin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

/**
 * Handles the "csm:main" channel. Each payload is a subchannel name followed by writeUTF strings.
 */
public class PluginMessages implements Listener {
	
	Plugin plugin = CustomSkinManager.getInstance();
	SkinApplier applier = new SkinApplier();
	
	
	@EventHandler
	public void onPluginMessage(final PluginMessageEvent e){
		if(!e.getTag().equals("csm:main")){
			return;
		}
		
		// Messages on this channel from anything but a backend server, such as a player's client,
		// are cancelled, so they are neither handled nor relayed.
		if(!(e.getSender() instanceof Server)){
			e.setCancelled(true);
			return;
		}
		
		final ByteArrayDataInput input = ByteStreams.newDataInput(e.getData());
		
		
		// The subchannel checks are separate ifs, but each compares against a different name, so
		// at most one branch runs per message.
		String subchannel = input.readUTF();
		if(subchannel.equals("SaveSkin")){
			final String uuid = input.readUTF();
			final String value = input.readUTF();
			final String signature = input.readUTF();
			final Skin skin = new Skin(value, signature);
			
			// The mysql flag is read from the current config on each message, so a ReloadConfig
			// takes effect here.
			if(!ConfigManager.getInstance().getConfig().getBoolean("mysql")){
				ConfigManager.getInstance().setCustomSkin(uuid, skin);
				return;
			}
				
			BungeeCord.getInstance().getScheduler().runAsync(plugin, new Runnable() {			
				@Override
				public void run() {
					DBManager.getInstance().setCustomSkin(uuid, skin);			
				}
			});
			
		}
		if(subchannel.equals("ResetSkin")){
			
			BungeeCord.getInstance().getScheduler().runAsync(plugin, new Runnable() {			
				@Override
				public void run() {
					// The player name is read inside the task, from the input the task captured.
					String name = input.readUTF();
					applier.resetSkin(name);					
				}
			});			
			return;
		}
		
		if(subchannel.equals("ReloadConfig")){
			ConfigManager.getInstance().reloadConfig();
			System.out.println("[CustomSkinManager] Plugin reloaded!");
		}
		
		if(subchannel.equals("GetAllSkins")){
			String name = input.readUTF();
			ProxiedPlayer player = ProxyServer.getInstance().getPlayer(name);
			List<Skin> skins = applier.getSkinsInStorage();
			sendSkinData(player, skins);		
		}
	}
	
	/**
	 * Each argument is written with writeUTF, so the receiver reads them back with readUTF in the
	 * same order. A string over 65535 encoded bytes makes writeUTF throw; the error is printed and
	 * the strings written before it are still sent.
	 */
	public static void sendPluginMessage(ServerInfo server, String... args){
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(stream);
		
		
		try {
			for(String s:args){
				out.writeUTF(s);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		server.sendData("csm:main", stream.toByteArray());
	}
	
	/**
	 * Reply layout: "GetAllSkins", the player's UUID, then one JSON array of {uuid, value,
	 * signature} objects as an int length and its UTF-8 bytes.
	 */
	public static void sendSkinData(ProxiedPlayer player, List<Skin> skins){		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(stream);
		
		try {
			out.writeUTF("GetAllSkins");
			out.writeUTF(player.getUniqueId().toString());
			
			JsonArray arr = new JsonArray();
			for(Skin skin:skins){
				JsonObject obj = new JsonObject();
				obj.addProperty("uuid", skin.getName());
				obj.addProperty("value", skin.getValue());
				obj.addProperty("signature", skin.getSignature());
				arr.add(obj);
			}
			
			// writeUTF stops at 65535 bytes, which a few dozen skins exceed
			byte[] json = arr.toString().getBytes(StandardCharsets.UTF_8);
			// The int prefix tells the receiver how many bytes of JSON follow: a 70000-byte array
			// is sent as the int 70000 and then those bytes.
			out.writeInt(json.length);
			out.write(json);
			
		} catch (IOException e) {
			e.printStackTrace();
		}			
		
		// The reply goes to whichever server the player is connected to at this moment.
		player.getServer().getInfo().sendData("csm:main", stream.toByteArray());
	}
	
}
