// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written from this project's calls; not the real class.
package net.minecraft.server.level;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    // Forge keeps this part of the persistent data across respawn; the rest starts empty.
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode gameMode;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    // Window ids of the menus this player opens go round 1..100 (NetworkHooks.openScreen).
    private int containerCounter;

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    // ---- messages (kept on the connection) ----

    @Override
    public void m_213846_(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        f_8906_.receivedMessage(message, overlay);
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    // Everything shown in chat or on the action bar, as text, oldest first.
    public List<String> messages() {
        return f_8906_.messages;
    }

    public List<String> titles() {
        return f_8906_.titles;
    }

    // ---- permissions ----

    @Override
    protected int getPermissionLevel() {
        return f_8924_.m_6846_().getOpLevel(m_36316_());
    }

    // ---- respawn point ----

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    // A null position clears the respawn point (back to the overworld's spawn).
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos != null) {
            boolean same = pos.equals(respawnPosition) && dimension == respawnDimension;
            if (sendMessage && !same) m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
            this.respawnPosition = pos.m_7949_();
            this.respawnDimension = dimension;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        } else {
            this.respawnPosition = null;
            this.respawnDimension = Level.f_46428_;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        }
    }

    // ---- moving ----

    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != m_9236_()) {
            m_284548_().removeEntity(this);
            setLevel(target);
            target.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    // ---- respawn ----

    // What a respawned player takes over from the old one: its connection, the persisted part of
    // the persistent data and the respawn point; everything else (with keepEverything, as on a
    // non-death clone) too: inventory, health.
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        this.f_8906_ = old.f_8906_;
        this.f_8906_.player = this;
        CompoundTag oldData = old.getPersistentData();
        if (oldData.m_128441_(PERSISTED_NBT_TAG)) {
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, oldData.m_128469_(PERSISTED_NBT_TAG).m_6426_());
        }
        m_9158_(old.m_8963_(), old.m_8961_(), old.respawnAngle, old.respawnForced, false);
        if (keepEverything) {
            for (int i = 0; i < m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
            m_150109_().selected = old.m_150109_().selected;
            setHealth(old.m_21223_());
        }
    }
}
