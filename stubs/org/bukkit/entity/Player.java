// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.entity;

import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity {
    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
