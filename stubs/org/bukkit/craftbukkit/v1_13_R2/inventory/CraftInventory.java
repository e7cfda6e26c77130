// Stand-in for CraftBukkit, the server that runs Bukkit plugins (a Minecraft server can't be had here).
package org.bukkit.craftbukkit.v1_13_R2.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Stores the given stack itself; CraftBukkit stores a copy.
        items[index] = item;
    }
}
