// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final PacketContainer packet;
    private final Player player;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Nothing reads it here: there is no server behind the stand-in to drop the packet.
     */
    public void setCancelled(boolean cancel) {
    }
}
