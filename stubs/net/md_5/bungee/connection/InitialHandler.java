// Stand-in for the BungeeCord proxy (not served; its API is): only the members this project and its tests call.
package net.md_5.bungee.connection;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.PendingConnection;

/**
 * A player's login; the profile it forwards is kept in loginProfile, which has no setter.
 */
public class InitialHandler implements PendingConnection {
    private LoginResult loginProfile;

    public LoginResult getLoginProfile() {
        return loginProfile;
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UUID getUniqueId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUUID() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public InetSocketAddress getVirtualHost() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListenerInfo getListener() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUniqueId(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOnlineMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnlineMode(boolean onlineMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLegacy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public InetSocketAddress getAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SocketAddress getSocketAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect(BaseComponent reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isConnected() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
