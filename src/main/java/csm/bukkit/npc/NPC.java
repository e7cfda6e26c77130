package csm.bukkit.npc;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import csm.shared.utils.ColorUtil;
import csm.shared.utils.Skin;

import java.util.Collections;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A fake player that exists only on the clients it is shown to, sent through ProtocolLib.
 */
public class NPC {

    // Far above the ids the server gives its own entities
    private static int lastEntityId = 1000000000;

    /**
     * Position and facing are read on each show, so they apply to later shows.
     */
    private Location location;
    private String name;
    private Skin skin;
    private int entityId;
    private WrappedGameProfile profile;

    public NPC(Location location, String name, Skin skin) {
        this.location = location;
        this.name = name;
        this.skin = skin;
    }

    public Skin getSkin() {
        return skin;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Must run before show or hide; until then entityId is 0 and profile is null. Each call takes
     * a new id and a new random UUID.
     */
    public void spawn() {
        // Ids count up from the static start and are shared by every NPC.
        entityId = ++lastEntityId;
        profile = new WrappedGameProfile(UUID.randomUUID(), ColorUtil.color(name));
        // The signed "textures" property carries the skin to the client.
        profile.getProperties().put("textures", new WrappedSignedProperty("textures", skin.getValue(), skin.getSignature()));
    }

    public void show(Player player) {
        // The player-info entry goes first so the client has the profile and its skin when the
        // entity with that UUID spawns.
        sendPlayerInfo(player, EnumWrappers.PlayerInfoAction.ADD_PLAYER);
        PacketContainer spawn = new PacketContainer(PacketType.Play.Server.NAMED_ENTITY_SPAWN);
        spawn.getIntegers().write(0, entityId);
        spawn.getUUIDs().write(0, profile.getUUID());
        spawn.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
        // Angles go as 256 steps per turn. For example, yaw 270 gives 270 * 256 / 360 = 192, which
        // the byte cast turns into -64.
        spawn.getBytes().write(0, (byte) (location.getYaw() * 256 / 360)).write(1, (byte) (location.getPitch() * 256 / 360));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, spawn);
    }

    public void hide(Player player) {
        // Takes the profile off the client's player list before destroying the entity.
        sendPlayerInfo(player, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
        PacketContainer destroy = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        destroy.getIntegerArrays().write(0, new int[]{entityId});
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, destroy);
    }

    private void sendPlayerInfo(Player player, EnumWrappers.PlayerInfoAction action) {
        PacketContainer info = new PacketContainer(PacketType.Play.Server.PLAYER_INFO);
        info.getPlayerInfoAction().write(0, action);
        // One entry: the NPC's profile with ping 0, survival mode, and its own name as display
        // text.
        info.getPlayerInfoDataLists().write(0, Collections.singletonList(new PlayerInfoData(profile, 0,
                EnumWrappers.NativeGameMode.SURVIVAL, WrappedChatComponent.fromText(profile.getName()))));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, info);
    }
}
