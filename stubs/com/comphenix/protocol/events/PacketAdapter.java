// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Arrays;
import java.util.Collection;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    private final Collection<PacketType> types;

    /**
     * Plugin ignored; ProtocolLib's adapter keeps it.
     */
    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.types = Arrays.asList(types);
    }

    @Override
    public Collection<PacketType> getReceivingWhitelist() {
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }
}
