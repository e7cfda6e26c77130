// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Collection;

public interface PacketListener {
    Collection<PacketType> getReceivingWhitelist();

    void onPacketReceiving(PacketEvent event);
}
