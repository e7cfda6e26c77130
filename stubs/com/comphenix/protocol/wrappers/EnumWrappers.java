// Stand-in for ProtocolLib, which runs only inside a real Minecraft server: only the members this project and its tests call.
package com.comphenix.protocol.wrappers;

/**
 * Only some ProtocolLib constants.
 */
public class EnumWrappers {
    public enum EntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }

    public enum Hand {
        MAIN_HAND, OFF_HAND
    }

    public enum PlayerInfoAction {
        ADD_PLAYER, REMOVE_PLAYER
    }

    public enum NativeGameMode {
        SURVIVAL
    }
}
