/*
 * Holds one 54-slot page of the skin menu with its colour-formatted title and page number, so
 * click handlers can recognise menu inventories by holder type and know which page was clicked.
 */
package csm.bukkit.gui;

import csm.shared.utils.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Menu implements InventoryHolder {

   private int page;
   private Inventory inv;

   public Menu(String title, int page) {
       this.inv = Bukkit.createInventory(this, 54, ColorUtil.color(title));
       this.page = page;
   }

    @Override
    public Inventory getInventory() {
        return inv;
    }


    public int getPage() {
       return this.page;
    }


}
