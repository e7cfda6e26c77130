// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.scheduler;

public interface BukkitTask {
}
