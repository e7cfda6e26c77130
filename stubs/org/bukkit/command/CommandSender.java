// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
