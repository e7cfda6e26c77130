/*
 * While a player has a preview NPC, cancels that player's entity interactions and any entity
 * damage dealt to them, using PlayerSkinsMenu.npcs as the only test.
 */
package csm.bukkit.events;

import csm.bukkit.gui.PlayerSkinsMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class InteractEvent implements Listener {

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent e) {
        if(PlayerSkinsMenu.npcs.containsKey(e.getPlayer())) {
            e.setCancelled(true);
            return;
        }
    }

    @EventHandler
    public void onInteract(EntityDamageByEntityEvent e) {
        if(!(e.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) e.getEntity();
        // The check is on the player being damaged, not on the damager.
        if(PlayerSkinsMenu.npcs.containsKey(player)) {
            e.setCancelled(true);
            return;
        }
    }
}
