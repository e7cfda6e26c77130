/*
 * Keeps one shared holder for the plugin's config.yml, skins.yml and lang.yml in its data folder.
 * setupConfig must run first, since it stores the plugin and loads all three files, and
 * reloadConfig and saveConfig rely on them. The skin setters write value and signature pairs under
 * a UUID and save at once.
 */
package csm.bukkit.config;

import csm.shared.utils.Skin;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigManager
{
	/**
	 * Created when the class loads, so getManager never returns null.
	 */
	private static ConfigManager instance = new ConfigManager();
	Plugin plugin;
	
	private FileConfiguration config;
	private FileConfiguration skins;
	private FileConfiguration lang;
	private File configFile;
	private File skinsFile;
	private File langFile;

	public static ConfigManager getManager() {
		return instance;
	}

	public FileConfiguration getConfig() {
		return this.config;
	}

	public FileConfiguration getSkinsConfig() {
		return this.skins;
	}

	public FileConfiguration getLang() {
		return this.lang;
	}
	
	public File getSkinsFile() {
		return this.skinsFile;
	}

	public void setupConfig(Plugin plugin)
	{
		this.plugin = plugin;
		try
		{
			// This is replaced at the end by a separate fresh load of config.yml.
			this.config = plugin.getConfig();
			plugin.saveDefaultConfig();
			this.skinsFile = new File(plugin.getDataFolder(), "skins.yml");
			this.langFile = new File(plugin.getDataFolder(), "lang.yml");
			this.configFile = new File(plugin.getDataFolder(), "config.yml");

			// skins.yml starts empty, while lang.yml and config.yml are copied from the plugin
			// jar; with false, saveResource leaves an existing file alone.
			if (!this.skinsFile.exists()) {
				this.skinsFile.createNewFile();
			}
			if (!this.langFile.exists()) {
				plugin.saveResource("lang.yml", false);
			}

			if (!this.configFile.exists()) {
				plugin.saveResource("config.yml", false);
			}

			this.skins = YamlConfiguration.loadConfiguration(this.skinsFile);
			this.lang = YamlConfiguration.loadConfiguration(this.langFile);
			this.config = YamlConfiguration.loadConfiguration(this.configFile);
		} catch (IOException e) {
			 e.printStackTrace();
		}
	}

	/**
	 * Reloads skins, lang and config from disk, config from config.yml as setup does.
	 */
	public void reloadConfig()
	{
		this.plugin.saveDefaultConfig();
		this.skinsFile = new File(this.plugin.getDataFolder(), "skins.yml");
		this.langFile = new File(this.plugin.getDataFolder(), "lang.yml");
		this.skins = YamlConfiguration.loadConfiguration(this.skinsFile);
		this.lang = YamlConfiguration.loadConfiguration(this.langFile);
		this.config = YamlConfiguration.loadConfiguration(new File(this.plugin.getDataFolder(), "config.yml"));
	}

	public void saveConfig() {
		try {
			// Only skins and lang are written; config.yml is never saved here.
			this.skins.save(new File(this.plugin.getDataFolder(), "skins.yml"));
			this.lang.save(this.langFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isExistString(String path, String key) {
		File confFile = new File(path);

		FileConfiguration conf = YamlConfiguration.loadConfiguration(confFile);
		// Any stored value, even false or zero, counts as present; the file is read from disk on
		// each call.
		if (conf.get(key) != null) {
			return true;
		}
		return false;
	}

	public void setCustomSkinData(String uuid, Skin skin)
	{
		// With uuid abc this sets abc.customValue, a nested entry beside the default keys.
		this.skins.set(uuid + ".customValue", skin.getValue());
		this.skins.set(uuid + ".customSignature", skin.getSignature());
		saveConfig();
	}

	public void setDefaultSkinData(String uuid, Skin skin)
	{
		this.skins.set(uuid + ".defaultValue", skin.getValue());
		this.skins.set(uuid + ".defaultSignature", skin.getSignature());
		saveConfig();
	}
}
