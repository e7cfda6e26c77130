// Stand-in for CraftBukkit, the server that runs Bukkit plugins (a Minecraft server can't be had here).
package org.bukkit.craftbukkit.v1_13_R2.inventory;

import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    @Override
    public boolean equals(Object o) {
        // Only name and lore count here, unlike CraftBukkit.
        return o instanceof CraftMetaItem && Objects.equals(displayName, ((CraftMetaItem) o).displayName)
                && Objects.equals(lore, ((CraftMetaItem) o).lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }
}
