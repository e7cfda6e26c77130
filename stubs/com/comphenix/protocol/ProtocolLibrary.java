// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Packets sent to a player are kept on the player; packets from a client go to the listeners on a
 * network thread, as on a server.
 */
public class ProtocolLibrary {
    private static final ProtocolManager manager = new ProtocolManager() {
        private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addPacketListener(PacketListener listener) {
            listeners.add(listener);
        }

        @Override
        public void sendServerPacket(Player receiver, PacketContainer packet) {
            ((CraftPlayer) receiver).packets.add(packet);
        }

        @Override
        public void receiveClientPacket(Player sender, PacketContainer packet) {
            PacketEvent event = new PacketEvent(packet, sender);
            Thread network = new Thread(() -> {
                for (PacketListener listener : listeners) {
                    if (listener.getReceivingWhitelist().contains(packet.getType())) {
                        listener.onPacketReceiving(event);
                    }
                }
            });
            network.start();
            try {
                network.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
