/*
 * Loads and holds the plugin's two YAML documents: config.yml, copied from the bundled resource on
 * first run, and skins.yml, created empty, which stores each player's skin under their UUID. One
 * eagerly created instance is shared. setupConfigs must run before getConfig, getSkins or the skin
 * setters, because both fields stay null until it loads them. reloadConfig re-reads both files
 * from the paths setupConfigs set, and the skin setters change the skins document in memory and
 * then rewrite skins.yml whole.
 */
package csm.bungee.config;

import csm.bungee.CustomSkinManager;
import csm.shared.utils.Skin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigManager {

	private static ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance(){
		return instance;
	}
	
	/**
	 * Captured when this class is first loaded, so the plugin instance must already exist by then.
	 */
	private CustomSkinManager plugin = CustomSkinManager.getInstance();
	
	private Configuration config;
	private Configuration skins;
	private File configFile, skinsFile;
	
	public Configuration getConfig() {
		return this.config;
	}
	
	public Configuration getSkins() {
		return this.skins;
	}
	
	
	
	public void setupConfigs(){
			
		// mkdir creates only the data folder itself, not any missing parent folders.
		if (!plugin.getDataFolder().exists()) {
			plugin.getDataFolder().mkdir();
		}
		
		configFile = new File(plugin.getDataFolder(), "config.yml");
		skinsFile = new File(plugin.getDataFolder(), "skins.yml");
		
		
		if (!configFile.exists()) {
			try (InputStream in = plugin.getResourceAsStream("config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(!skinsFile.exists()) {
			try {
				skinsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// If loading fails, the fields keep their previous values, which are null on the first
		// call.
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
			skins = ConfigurationProvider.getProvider(YamlConfiguration.class).load(skinsFile);	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void reloadConfig(){
		
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
			skins = ConfigurationProvider.getProvider(YamlConfiguration.class).load(skinsFile);	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the YAML file at the given filesystem path afresh on each call, and returns null when
	 * the file cannot be read or the key holds no string.
	 */
	public String getStringFromConfig(String path, String key){
		File f = new File(path);
		Configuration c = null;
			try {
				c = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return c == null ? null : c.getString(key);
	}
	
	
	// Returns true when the key has no value in the given file, or the file cannot be read
	public boolean isExistString(String path, String key){
		File f = new File(path);
		Configuration c = null;
			try {
				c = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		if(c == null || c.getString(key) == null){
			return true;
		}
		return false;
	}
	
	/**
	 * Writes the whole document, replacing the file's contents.
	 */
	public void saveConfig(Configuration conf, File file){
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(conf, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setDefaultSkin(String uuid, Skin skin){
		
		// Keys nest under the UUID, so UUID "abc" gives "abc.defaultValue" and
		// "abc.defaultSignature", the keys ServerConnect reads back.
		skins.set(uuid + ".defaultValue", skin.getValue());
		skins.set(uuid + ".defaultSignature", skin.getSignature());
		saveConfig(skins, new File(plugin.getDataFolder(),"skins.yml"));
		
	}
	
	public void setCustomSkin(String uuid, Skin skin){
		
		skins.set(uuid + ".customValue", skin.getValue());
		skins.set(uuid + ".customSignature", skin.getSignature());
		saveConfig(skins, new File(plugin.getDataFolder(), "skins.yml"));
		
	}
	
}
