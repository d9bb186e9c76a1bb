/*
 * Stores an owner UUID and a hot-trap flag for a single-owner trap and persists both in a
 * CompoundTag. It keeps TrapRegistry in step with the owner in the same way as the decoy chest:
 * the owner(UUID) setter swaps the registry entry, onLoad registers, and m_7651_ unregisters.
 * Unlike the decoy chest, it keeps no cooldown.
 */
package com.obraria.trap;

import com.obraria.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for traps that are limited to one owner.
 */
public class OwnedTrapBlockEntity extends BlockEntity {
    private UUID owner;
    private boolean hotTrap;

    public OwnedTrapBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OWNED_TRAP.get(), pos, state);
    }

    /**
     * Both registry calls read the owner field, so the first removes the previous owner and the
     * second adds the new one; passing null only removes.
     */
    public void owner(UUID uuid) {
        if (f_58857_ != null && !f_58857_.f_46443_ && owner != null) TrapRegistry.unregister(owner, f_58857_.m_46472_(), f_58858_);
        this.owner = uuid;
        if (f_58857_ != null && !f_58857_.f_46443_ && owner != null) TrapRegistry.register(owner, f_58857_.m_46472_(), f_58858_);
        m_6596_();
    }

    public UUID owner() { return owner; }
    public boolean hotTrap() { return hotTrap; }
    public void hotTrap(boolean value) { this.hotTrap = value; m_6596_(); }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_ && owner != null) TrapRegistry.register(owner, f_58857_.m_46472_(), f_58858_);
    }

    @Override
    public void m_7651_() {
        if (f_58857_ != null && !f_58857_.f_46443_ && owner != null) TrapRegistry.unregister(owner, f_58857_.m_46472_(), f_58858_);
        super.m_7651_();
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("owner", owner);
        tag.m_128379_("hotTrap", hotTrap);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // An absent key gives null, so an unowned trap round-trips as unowned; registration is
        // left to onLoad, not done here.
        owner = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
        hotTrap = tag.m_128471_("hotTrap");
    }
}
