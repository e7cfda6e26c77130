// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.wrappers;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

public class WrappedGameProfile {
    private final UUID id;
    private final String name;
    private final Multimap<String, WrappedSignedProperty> properties = LinkedHashMultimap.create();

    public WrappedGameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUUID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Multimap<String, WrappedSignedProperty> getProperties() {
        return properties;
    }
}
