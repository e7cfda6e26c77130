// Stand-in for the BungeeCord proxy (not served; its API is): only the members this project and its tests call.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.connection.InitialHandler;

import org.yaml.snakeyaml.Yaml;

/**
 * Players and backend servers are objects of this process; methods of their interfaces that the
 * plugin never calls throw UnsupportedOperationException.
 */
public class BungeeCord extends ProxyServer {
    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Collection<String> channels = new CopyOnWriteArraySet<>();
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, Server> connections = new ConcurrentHashMap<>();
    private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
    private final Map<String, List<Object[]>> dataSent = new ConcurrentHashMap<>();
    /**
     * runAsync runs the task at once on the calling thread, unlike BungeeCord, which runs it later
     * on a pool thread.
     */
    private final TaskScheduler scheduler = implement(TaskScheduler.class, (method, args) -> {
        if (!method.equals("runAsync")) {
            throw new UnsupportedOperationException(method);
        }
        ((Runnable) args[1]).run();
        return null;
    });
    private Plugin plugin;

    private BungeeCord(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    /**
     * Loads the plugin that bungee.yml on the class path names, with its own plugin class loader
     * over the class path entry that holds bungee.yml, and enables it; its data folder is
     * plugins/&lt;name&gt; under root.
     */
    public static BungeeCord start(File root) throws Exception {
        BungeeCord proxy = new BungeeCord(new File(root, "plugins"));
        proxy.pluginsFolder.mkdirs();
        ProxyServer.setInstance(proxy);
        URL descriptionFile = ClassLoader.getSystemResource("bungee.yml");
        PluginDescription description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().loadAs(in, PluginDescription.class);
        }
        String source = descriptionFile.toString();
        Constructor<?> loader = Class.forName("net.md_5.bungee.api.plugin.PluginClassloader")
                .getDeclaredConstructor(ProxyServer.class, PluginDescription.class, URL[].class);
        loader.setAccessible(true);
        ClassLoader classLoader = (ClassLoader) loader.newInstance(proxy, description,
                new URL[]{new URL(source.substring(0, source.length() - "bungee.yml".length()))});
        proxy.plugin = (Plugin) classLoader.loadClass(description.getMain()).getConstructor().newInstance();
        proxy.plugin.onLoad();
        proxy.plugin.onEnable();
        return proxy;
    }

    /**
     * Reads commands until "end": "connect NAME SERVER" connects a player, "send NAME SUBCHANNEL
     * ARGS..." has the player's server send a message on the plugin's channel.
     */
    public static void main(String[] args) throws Exception {
        BungeeCord proxy = start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("end"); ) {
            String[] words = line.trim().split(" +");
            if (words[0].equals("connect") && words.length == 3) {
                proxy.connect(words[1], words[2]);
            } else if (words[0].equals("send") && words.length > 2 && proxy.getPlayer(words[1]) != null) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(data);
                for (int i = 2; i < words.length; i++) {
                    out.writeUTF(words[i]);
                }
                ProxiedPlayer player = proxy.getPlayer(words[1]);
                proxy.pluginMessage(player.getServer(), player, proxy.channels.iterator().next(), data.toByteArray());
            } else {
                System.out.println("Unknown command");
            }
        }
        proxy.plugin.onDisable();
    }

    /**
     * A player (with the offline-mode UUID of the name) connects to a server: ServerConnectEvent is
     * fired, then the player is on that server.
     */
    public ProxiedPlayer connect(String name, String serverName) {
        ServerInfo target = getServerInfo(serverName);
        ProxiedPlayer player = players.computeIfAbsent(name, key -> {
            // Encoded with the default charset, where BungeeCord uses UTF-8, so names outside
            // ASCII can get another UUID.
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
            InitialHandler pending = new InitialHandler();
            return implement(ProxiedPlayer.class, (method, args) -> {
                switch (method) {
                    case "getName": return name;
                    case "getUniqueId": return id;
                    case "getPendingConnection": return pending;
                    case "getServer": return connections.get(name);
                    default: throw new UnsupportedOperationException(method);
                }
            });
        });
        // The event's cancel flag and changed target are ignored, unlike BungeeCord, which honors
        // both.
        pluginManager.callEvent(new ServerConnectEvent(player, target));
        connections.put(name, implement(Server.class, (method, args) -> {
            if (!method.equals("getInfo")) {
                throw new UnsupportedOperationException(method);
            }
            return target;
        }));
        return player;
    }

    /**
     * A plugin message passing the proxy, from a backend server or from a player.
     */
    public PluginMessageEvent pluginMessage(Connection sender, Connection receiver, String tag, byte[] data) {
        return pluginManager.callEvent(new PluginMessageEvent(sender, receiver, tag, data));
    }

    /**
     * What ServerInfo.sendData sent to a server: {channel, data} pairs.
     */
    public List<Object[]> getDataSent(String serverName) {
        return dataSent.computeIfAbsent(serverName, key -> new CopyOnWriteArrayList<>());
    }

    private interface Handler {
        Object invoke(String method, Object[] args);
    }

    private static <T> T implement(Class<T> type, Handler handler) {
        // equals and hashCode reach the handler and throw, unlike BungeeCord's objects; only
        // toString is answered here.
        return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("toString") ? type.getSimpleName() : handler.invoke(method.getName(), args)));
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        // Any name yields a server, made on first use; BungeeCord returns null for an unknown
        // name.
        return servers.computeIfAbsent(name, key -> implement(ServerInfo.class, (method, args) -> {
            switch (method) {
                case "getName": return name;
                case "sendData":
                    // Recorded and printed, not sent to any server.
                    getDataSent(name).add(new Object[]{args[0], args[1]});
                    System.out.println("[to " + name + "] " + args[0] + ": " + ((byte[]) args[1]).length + " bytes");
                    return null;
                default: throw new UnsupportedOperationException(method);
            }
        }));
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        // Names match exactly here; BungeeCord looks players up case-insensitively.
        return players.get(name);
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public Collection<String> getChannels() {
        return channels;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CommandSender getConsole() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxyConfig getConfig() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }
}
