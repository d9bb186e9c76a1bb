// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt, written from this project's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

// A bolt stays in the level for LIFE ticks, then removes itself. Striking does nothing else.
public class LightningBolt extends Entity {
    public static final int LIFE = 20;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= LIFE) m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
