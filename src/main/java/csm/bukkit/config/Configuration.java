/*
 * Loads a YAML file from the plugin's data folder, first copying the bundled resource of the same
 * name there when it is absent; get exposes the loaded tree, and save writes it back to the same
 * path.
 */
package csm.bukkit.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Configuration {
    private Plugin plugin;
    private String resourceName;
    private Path folder;
    private Path path;
    private FileConfiguration conf;

    public Configuration(Plugin plugin, String resource) throws IOException {
        this.plugin = plugin;
        this.resourceName = resource;
        reload();
    }

    public FileConfiguration get() {
        return this.conf;
    }
    /**
     * Returns true for any value at the key, including a whole section, which is how callers test
     * whether a player's UUID entry exists.
     */
    public boolean existString(String key) {
        if (conf.get(key) != null) {
            return true;
        } else return false;
    }
    public void reload() throws IOException {


        folder = plugin.getDataFolder().toPath();
        this.path = Paths.get(folder + File.separator + resourceName);

        if(!Files.exists(folder)) {
            Files.createDirectory(folder);
        }
        if(!Files.exists(path)) {
            plugin.saveResource(resourceName, true);
        }
        plugin.saveResource(resourceName, false);
        conf = YamlConfiguration.loadConfiguration(path.toFile());
    }
    /**
     * A failed write is only printed, so callers are not told and the copy in memory and the file
     * on disk can differ.
     */
    public void save() {
        try {
            conf.save(path.toFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
