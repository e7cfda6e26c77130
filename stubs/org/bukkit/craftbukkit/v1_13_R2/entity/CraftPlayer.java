// Stand-in for CraftBukkit, the server that runs Bukkit plugins (a Minecraft server can't be had here).
package org.bukkit.craftbukkit.v1_13_R2.entity;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_13_R2.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

/**
 * What the server shows the player (chat lines, plugin messages, packets, the open inventory) is
 * kept here; chat lines are also printed.
 */
public class CraftPlayer implements Player {
    private final CraftServer server;
    private final EntityPlayer handle;
    private final Location location = new Location(null, 0, 64, 0);
    private boolean op;
    private InventoryView openInventory;

    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<Object[]> pluginMessages = new CopyOnWriteArrayList<>();
    public final List<Object> packets = new CopyOnWriteArrayList<>();

    public CraftPlayer(CraftServer server, UUID id, String name) {
        this.server = server;
        this.handle = new EntityPlayer(new GameProfile(id, name));
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public String getName() {
        return handle.getProfile().getName();
    }

    @Override
    public UUID getUniqueId() {
        return handle.getProfile().getId();
    }

    @Override
    public Location getLocation() {
        // One mutable Location for every call, so a caller's change moves the player; CraftBukkit
        // returns a fresh copy.
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        String permissionDefault = server.getPermissionDefault(name);
        // Only server defaults count, and a "not op" default never grants; Bukkit grants it to
        // players who are not op.
        return permissionDefault.equals("true") || op && permissionDefault.equals("op");
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " has not registered channel " + channel);
        }
        pluginMessages.add(new Object[]{channel, message});
    }

    @Override
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // The server fires InventoryOpenEvent here, which only its main thread may do
        if (!server.isPrimaryThread()) {
            throw new IllegalStateException("InventoryOpenEvent cannot be triggered asynchronously from another thread.");
        }
        closeInventory();
        openInventory = new InventoryView(inventory, this);
        System.out.println("[" + getName() + " sees " + inventory.getTitle() + "]");
        return openInventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            InventoryView view = openInventory;
            openInventory = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }
}
