// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerInteractEntityEvent extends Event implements Cancellable {
    private final Player player;
    private boolean cancelled;

    public PlayerInteractEntityEvent(Player who, Entity clicked) {
        // The clicked entity is dropped; Bukkit keeps it.
        this.player = who;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
