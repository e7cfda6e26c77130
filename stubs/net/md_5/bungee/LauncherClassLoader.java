// Stand-in for the BungeeCord proxy (not served; its API is): only the members this project and its tests call.
package net.md_5.bungee;

import java.net.URL;

/**
 * The proxy's own class path holds no plugin: as the system class loader (set with
 * -Djava.system.class.loader) this hides the plugin's classes (package csm) found beside
 * bungee.yml, so that the proxy loads them with a plugin class loader of their own.
 */
public class LauncherClassLoader extends ClassLoader {
    private final String pluginSource;

    public LauncherClassLoader(ClassLoader parent) {
        super(parent);
        URL plugin = parent.getResource("bungee.yml");
        pluginSource = plugin == null ? "-" : plugin.toString().replace("bungee.yml", "");
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        URL source = getParent().getResource(name.replace('.', '/') + ".class");
        if (name.startsWith("csm.") && source != null && source.toString().startsWith(pluginSource)) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
