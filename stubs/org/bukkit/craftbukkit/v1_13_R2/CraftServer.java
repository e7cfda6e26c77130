// Stand-in for CraftBukkit, the server that runs Bukkit plugins (a Minecraft server can't be had here).
package org.bukkit.craftbukkit.v1_13_R2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final PluginManager pluginManager = new SimplePluginManager();
    private final Messenger messenger = new StandardMessenger();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Thread primaryThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Map<?, ?> permissions = Collections.emptyMap();
    private JavaPlugin plugin;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Loads the plugin that plugin.yml on the class path names, with the data folder
     * plugins/&lt;name&gt; under root, and enables it.
     */
    public static CraftServer start(File root) throws Exception {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        Map<?, ?> description;
        try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        if (description.get("permissions") instanceof Map) {
            server.permissions = (Map<?, ?>) description.get("permissions");
        }
        String name = (String) description.get("name");
        server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        File plugins = new File(root, "plugins");
        plugins.mkdirs();
        server.plugin.init(server, name, new File(plugins, name));
        server.plugin.onEnable();
        return server;
    }

    /**
     * Reads console commands until "stop"; besides the plugin's commands it takes the players'
     * side: "join NAME", "op NAME", "sudo NAME COMMAND", "click NAME SLOT", "use NAME" and
     * "attack NAME" (on the last player entity shown to the player); then the tasks
     * scheduled for the main thread run.
     */
    public static void main(String[] args) throws Exception {
        CraftServer server = start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.trim().split(" ", 3);
            CraftPlayer player = words.length > 1 ? server.players.get(words[1].toLowerCase()) : null;
            if (words[0].equals("join") && words.length > 1) {
                server.join(words[1]);
            } else if (player != null && words[0].equals("op")) {
                player.setOp(true);
            } else if (player != null && words[0].equals("sudo") && words.length > 2) {
                server.dispatchCommand(player, words[2]);
            } else if (player != null && words[0].equals("click") && words.length > 2) {
                server.pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[2])));
            } else if (player != null && (words[0].equals("use") || words[0].equals("attack"))) {
                PacketContainer packet = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
                packet.getEntityUseActions().write(0, words[0].equals("use") ? EnumWrappers.EntityUseAction.INTERACT : EnumWrappers.EntityUseAction.ATTACK);
                packet.getHands().write(0, EnumWrappers.Hand.MAIN_HAND);
                for (Object sent : player.packets) {
                    if (((PacketContainer) sent).getType() == PacketType.Play.Server.NAMED_ENTITY_SPAWN) {
                        packet.getIntegers().write(0, ((PacketContainer) sent).getIntegers().read(0));
                    }
                }
                ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet);
            } else {
                server.dispatchCommand(server.console, line);
            }
            server.runTasks();
        }
        server.plugin.onDisable();
    }

    /**
     * Runs the tasks scheduled for the main thread, on the calling thread, which must be the main
     * one.
     */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    /**
     * A player logs in (with the offline-mode UUID of the name) and PlayerJoinEvent is fired.
     */
    public CraftPlayer join(String name) {
        CraftPlayer player = new CraftPlayer(this, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * The default of a permission that plugin.yml declares ("true", "false" or "op"); undeclared
     * ones are for operators.
     */
    public String getPermissionDefault(String name) {
        Object permission = permissions.get(name);
        return permission instanceof Map ? String.valueOf(((Map<?, ?>) permission).get("default")) : "op";
    }

    @Override
    public String getVersion() {
        return "git-Stand-in (MC: 1.13.2)";
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return (plugin, task) -> {
            tasks.add(task);
            return new BukkitTask() {
            };
        };
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new CraftInventory(owner, size, title);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (!commandMap.dispatch(sender, commandLine)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return true;
    }

    /**
     * Sent through the first online player's connection; dropped when nobody is online.
     */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        for (CraftPlayer player : players.values()) {
            player.sendPluginMessage(source, channel, message);
            return;
        }
    }
}
