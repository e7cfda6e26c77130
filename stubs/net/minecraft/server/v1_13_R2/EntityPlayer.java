// Stand-in for CraftBukkit, the server that runs Bukkit plugins (a Minecraft server can't be had here).
package net.minecraft.server.v1_13_R2;

import com.mojang.authlib.GameProfile;

/**
 * The server's own player entity behind a CraftPlayer.
 */
public class EntityPlayer {
    private final GameProfile profile;

    public EntityPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }
}
