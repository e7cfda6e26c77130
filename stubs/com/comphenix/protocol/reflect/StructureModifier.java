// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one type in a packet, by index.
 */
public class StructureModifier<T> {
    private final List<T> values = new ArrayList<>();

    public T read(int index) {
        return values.get(index);
    }

    public StructureModifier<T> write(int index, T value) {
        // Grows; ProtocolLib throws beyond the fields.
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    public List<T> getValues() {
        return values;
    }
}
