// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandardMessenger implements Messenger {
    private final Set<String> outgoing = new HashSet<>();
    private final List<PluginMessageListenerRegistration> incoming = new ArrayList<>();

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Channel names are not checked; Bukkit rejects ones without a namespace.
        outgoing.add(plugin.getName() + " " + channel);
    }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(this, plugin, channel, listener);
        incoming.add(registration);
        return registration;
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.contains(plugin.getName() + " " + channel);
    }

    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListenerRegistration registration : incoming) {
            if (registration.getChannel().equals(channel)) {
                registration.getListener().onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
