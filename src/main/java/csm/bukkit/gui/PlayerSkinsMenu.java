/*
 * Builds and drives a paged chest menu of skin heads. open splits the head list into 45-item
 * pages, puts navigation and reset buttons on the bottom row, and stores the pages in invs. The
 * click handler turns pages, resets the skin, or spawns a preview NPC in front of the player and
 * records it in npcs. Closing a menu drops the player's npcs entry, which the packet listener and
 * InteractEvent read. defineStaticItems must run before open, because its button stacks are both
 * placed in pages and compared against clicked items.
 */
package csm.bukkit.gui;

import csm.bukkit.CSM;
import csm.bukkit.npc.NPC;
import csm.shared.items.Materials;
import csm.shared.items.UndependMaterial;
import csm.shared.utils.ColorUtil;
import csm.shared.utils.ItemUtils;
import csm.shared.utils.MessageManager;
import csm.shared.utils.Skin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Paged skin picker; pages and preview NPCs are kept in static maps keyed by player.
 */
public class PlayerSkinsMenu implements Listener {

    /**
     * Each player's pages, keyed from 1; every open rebuilds that player's pages.
     */
    public static HashMap<Player, HashMap<Integer, Menu>> invs = new HashMap<>();
    // Also read by the packet listener on the network thread
    public static Map<Player, NPC> npcs = new ConcurrentHashMap<>();

    private static ItemStack prevPage, nextPage, resetSkin;

    /**
     * Built once from the lang file; clicks are recognised by ItemStack equality with these exact
     * stacks, so a clicked item counts as a button only if its type and display name match.
     */
    public static void defineStaticItems() {
        prevPage = ItemUtils.create(Material.ARROW, ColorUtil.color(CSM.getLang().get().getString("menu.prevPage")));
        nextPage = ItemUtils.create(Material.ARROW, ColorUtil.color(CSM.getLang().get().getString("menu.nextPage")));
        resetSkin = ItemUtils.create(Material.BARRIER, ColorUtil.color(CSM.getLang().get().getString("menu.resetSkin")));
    }

    public static void open(Player player, List<ItemStack> items) {
        // Slots 0 to 44 hold heads, and the bottom row holds prev at 45, reset at 49 and next at
        // 53.
        int maxItems = 45;
        int page = 1;
        int itemCount = 0;
        // Example: 100 items gives ceil(100 / 45) = 3 pages, holding 45, 45 and 10 heads.
        double pagesCount = Math.ceil((double) items.size() / maxItems);
        HashMap<Integer, Menu> pages = new HashMap<>();
        // The new page map replaces the player's earlier one before it is filled, so later clicks
        // see only the pages built by this call.
        invs.put(player, pages);
        // With no items pagesCount is 0 and the loop below would build nothing, so a single page
        // is built with a WEB-material placeholder at slot 22.
        if(items.isEmpty()) {
            Menu menu = new Menu(CSM.getLang().get().getString("menu.title") + " " + page + "/" + (int) pagesCount, page);
            menu.getInventory().setItem(45, prevPage);
            menu.getInventory().setItem(53, nextPage);
            menu.getInventory().setItem(49, resetSkin);
            menu.getInventory().setItem(22, ItemUtils.create(UndependMaterial.get(Materials.WEB), ColorUtil.color(CSM.getLang().get().getString("menu.emptyMenu"))));
            pages.put(1, menu);
            player.openInventory(pages.get(1).getInventory());
            return;
        }
        // itemCount carries across pages, so each page continues from the item where the previous
        // one stopped.
        for(int i = 0; i < (int) pagesCount; i++) {
            int a;
            int limit = 0;
            Menu menu = new Menu(CSM.getLang().get().getString("menu.title") + " " + page + "/" + (int) pagesCount, page);
            menu.getInventory().setItem(45, prevPage);
            menu.getInventory().setItem(53, nextPage);
            menu.getInventory().setItem(49, resetSkin);
            // Stops at 45 filled slots or after placing the final item, and itemCount is never
            // advanced past the last index; with 100 items, page 3 starts at itemCount 90 and
            // breaks after placing index 99 in slot 9.
            for(a = 0; a < items.size(); a++) {
                if(limit == maxItems) {
                    break;
                }
                if(menu.getInventory().getItem(limit) == null) {
                    menu.getInventory().setItem(limit, items.get(itemCount));
                }
                limit += 1;
                if (itemCount >= items.size() - 1) {
                    break;
                }
                itemCount += 1;
            }
            pages.put(page, menu);
            page += 1;
        }
        player.openInventory(pages.get(1).getInventory());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Only inventories held by a Menu are handled, and every click inside one is cancelled so
        // no item can be taken out.
        if (!(e.getInventory().getHolder() instanceof Menu)) return;

        Menu inv = (Menu) e.getInventory().getHolder();
        Player player = (Player) e.getWhoClicked();
        e.setCancelled(true);

        ItemStack item = e.getCurrentItem();
        if(item == null) {
            return;
        }

        if (item.equals(prevPage)) {
            if(inv.getPage() <= 1) {
                return;
            }
            // Pages are looked up by number in the player's map filled by open; page 1 never goes
            // back.
            player.openInventory(invs.get(player).get(inv.getPage() - 1).getInventory());
        }
        if (item.equals(nextPage)) {
            // The last page is the number of pages stored for the player.
            if(inv.getPage() >= invs.get(player).keySet().size()) {
                return;
            }
            player.openInventory(invs.get(player).get(inv.getPage() + 1).getInventory());
        }
        if(item.equals(resetSkin)) {
            CSM.getSkinManager().resetSkin(player);
            player.closeInventory();
            MessageManager.sendMessage(player, CSM.getLang().get().getString("successResetSkin"));
        }
        // A head is matched to a skin by comparing its display name with Skin.getName over the
        // list SkinGUIManager loaded last; the first match wins.
        if (item.getType().equals(UndependMaterial.get(Materials.SKULL))) {
            for (Skin skin : SkinGUIManager.getSkins()) {
                if (skin.getName().equals(item.getItemMeta().getDisplayName())) {
                    if (npcs.containsKey(player)) {
                        npcs.get(player).hide(player);
                    }
                    // Closing first fires onInventoryClose, which removes the old npcs entry; the
                    // new NPC is stored afterwards, so it stays recorded.
                    player.closeInventory();

                    // Place the preview NPC two blocks in front of the player, facing them
                    Location loc = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ());
                    Vector modify = player.getLocation().getDirection().normalize().multiply(2);
                    loc.add(modify);
                    // Y is reset after the offset so looking up or down does not raise or sink the
                    // NPC; at pitch 0 it stands exactly 2 blocks ahead, and less horizontally when
                    // the player looks up or down.
                    loc.setY(player.getLocation().getY());
                    // Adding 180 to the player's yaw turns the NPC to face back toward them.
                    loc.setYaw(player.getLocation().getYaw() + 180);
                    NPC npc = new NPC(loc, "&eRMB - set skin", skin);
                    npc.spawn();
                    npc.show(player);
                    npcs.put(player, npc);
                    break;
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        if(!(e.getInventory().getHolder() instanceof Menu)) {
            return;
        }
        if(!(e.getPlayer() instanceof Player)) {
            return;
        }
        Player player = (Player) e.getPlayer();
        // Only the map entry is removed here, so the packet listener and InteractEvent stop
        // treating that NPC as this player's preview.
        if(npcs.containsKey(player)) {
            npcs.remove(player);
        }
    }

}
