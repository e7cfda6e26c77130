// Stand-in for CraftBukkit, the server that runs Bukkit plugins (a Minecraft server can't be had here).
package org.bukkit.craftbukkit.v1_13_R2.inventory;

import com.mojang.authlib.GameProfile;

/**
 * The head's owner, whose "textures" property the client draws; the API has no setter for it.
 */
public class CraftMetaSkull extends CraftMetaItem {
    /**
     * equals ignores this profile here; CraftBukkit compares it.
     */
    private GameProfile profile;
}
