/*
 * Holds the decoy chest's trap state: an owner UUID, a hot-trap flag and a cooldownUntil deadline,
 * all written to and read from a CompoundTag under fixed keys. The owner is mirrored into
 * TrapRegistry so that traps can be counted per owner. setOwner swaps the registry entry, onLoad
 * registers a stored owner, and m_7651_ unregisters before the super call. Every setter calls
 * m_6596_ after changing its field.
 */
package com.obraria.trap;

import com.obraria.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Decoy chest owner/state data: owner, optional hot trap and trigger cooldown.
 */
public class DecoyChestBlockEntity extends ChestBlockEntity {
    /**
     * Null means unowned; such a chest has no TrapRegistry entry, and the trap block then exempts
     * no one.
     */
    private UUID owner;
    private boolean hotTrap;
    private long cooldownUntil;

    public DecoyChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DECOY_CHEST.get(), pos, state);
    }

    public void setOwner(UUID owner) {
        // Unregistering before the assignment moves the entry from the old owner to the new one,
        // so the old owner is not left counted; both registry calls are skipped when f_58857_ is
        // null or its f_46443_ flag is set.
        if (f_58857_ != null && !f_58857_.f_46443_ && this.owner != null) TrapRegistry.unregister(this.owner, f_58857_.m_46472_(), f_58858_);
        this.owner = owner;
        if (f_58857_ != null && !f_58857_.f_46443_ && this.owner != null) TrapRegistry.register(this.owner, f_58857_.m_46472_(), f_58858_);
        m_6596_();
    }
    public UUID owner() { return owner; }
    public boolean hotTrap() { return hotTrap; }
    public void setHotTrap(boolean value) { this.hotTrap = value; m_6596_(); }
    public long cooldownUntil() { return cooldownUntil; }
    public void setCooldownUntil(long value) { this.cooldownUntil = value; m_6596_(); }

    @Override public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_ && owner != null) TrapRegistry.register(owner, f_58857_.m_46472_(), f_58858_);
    }

    @Override public void m_7651_() {
        if (f_58857_ != null && !f_58857_.f_46443_ && owner != null) TrapRegistry.unregister(owner, f_58857_.m_46472_(), f_58858_);
        super.m_7651_();
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("owner", owner);
        tag.m_128379_("hotTrap", hotTrap);
        tag.m_128356_("cooldownUntil", cooldownUntil);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing "owner" key restores null, which matches m_183515_ omitting the key for an
        // unowned chest; the other two keys fall back to false and 0, so the cooldown counts as
        // already over.
        owner = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
        hotTrap = tag.m_128471_("hotTrap");
        cooldownUntil = tag.m_128454_("cooldownUntil");
    }
}
