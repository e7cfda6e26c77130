// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A packet's fields, grouped by their type as ProtocolLib's modifiers reach them.
 */
public class PacketContainer {
    private final PacketType type;
    /**
     * Modifiers start empty, unlike ProtocolLib, whose fields come from the real packet class.
     */
    private final Map<String, StructureModifier<?>> fields = new HashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> modifier(String fieldType) {
        return (StructureModifier<T>) fields.computeIfAbsent(fieldType, key -> new StructureModifier<T>());
    }

    public StructureModifier<Integer> getIntegers() {
        return modifier("int");
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return modifier("int[]");
    }

    public StructureModifier<Double> getDoubles() {
        return modifier("double");
    }

    public StructureModifier<Byte> getBytes() {
        return modifier("byte");
    }

    public StructureModifier<UUID> getUUIDs() {
        return modifier("UUID");
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return modifier("EntityUseAction");
    }

    public StructureModifier<EnumWrappers.Hand> getHands() {
        return modifier("Hand");
    }

    public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
        return modifier("PlayerInfoAction");
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return modifier("List<PlayerInfoData>");
    }
}
