/*
 * Listens through ProtocolLib for the client's use-entity packets aimed at the preview NPC a
 * player opened from the skin menu. An attack hides the NPC and reopens the menu. An interact sets
 * the previewed skin, hides the NPC and drops it from PlayerSkinsMenu.npcs. Off-hand packets are
 * cancelled. Packets for other entity ids, or from players with no preview, pass through
 * untouched. startListener should run once, since each call registers another adapter.
 */
package csm.bukkit.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import csm.bukkit.CSM;
import csm.bukkit.gui.PlayerSkinsMenu;
import csm.bukkit.gui.SkinGUIManager;
import csm.bukkit.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class FakeNPCInteractEvent {

    private static Plugin plugin = CSM.getPlugin(CSM.class);

    public static void startListener() {
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, PacketType.Play.Client.USE_ENTITY) {
            public void onPacketReceiving(final PacketEvent event) {

                PacketContainer packet = event.getPacket();
                // Packets arrive on a network thread, so what they set off is run on the main
                // thread.
                final NPC npc = PlayerSkinsMenu.npcs.get(event.getPlayer());
                // The target entity id is the packet's first integer field, and only the id of
                // this player's own preview counts.
                if(npc == null || packet.getIntegers().read(0) != npc.getEntityId()) {
                    return;
                }
                // Order matters here: attacks are handled before the hand is read, and an off-hand
                // packet is cancelled before it can count as an interact, so a right click
                // arriving for both hands sets the skin only once.
                if (packet.getEntityUseActions().getValues().get(0).equals(EnumWrappers.EntityUseAction.ATTACK)) {
                    Bukkit.getScheduler().runTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            npc.hide(event.getPlayer());
                            PlayerSkinsMenu.open(event.getPlayer(), SkinGUIManager.getHeadsInStorage(event.getPlayer()));
                        }
                    });
                }else if(packet.getHands().getValues().get(0).equals(EnumWrappers.Hand.OFF_HAND)) {
                    event.setCancelled(true);
                }else if(packet.getEntityUseActions().getValues().get(0).equals(EnumWrappers.EntityUseAction.INTERACT)) {
                    Bukkit.getScheduler().runTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            CSM.getSkinManager().setSkin(event.getPlayer(), npc.getSkin());
                            npc.hide(event.getPlayer());
                            // With the entry gone, later packets for this entity id are ignored
                            // and InteractEvent stops blocking the player.
                            PlayerSkinsMenu.npcs.remove(event.getPlayer());
                        }
                    });
                }

            }
        });
    }
}
