// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.wrappers;

public class WrappedSignedProperty {
    private final String value;

    /**
     * Keeps value only.
     */
    public WrappedSignedProperty(String name, String value, String signature) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
