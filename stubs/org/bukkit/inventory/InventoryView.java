// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * An inventory as one player sees it.
 */
public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
