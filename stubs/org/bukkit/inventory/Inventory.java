// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.inventory;

public interface Inventory {
    InventoryHolder getHolder();

    String getTitle();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
