/*
 * Simulates a crate falling from high above its landing block with a gentle sway, then hands the
 * landing to SupplyManager.completeLanding and plays a short collapse before removing itself. Tier
 * and collapse progress are synced entity data, so the client can tint its trail and stop the
 * trail once collapse begins. On the server the entity registers its UUID with SupplyManager each
 * tick and unregisters on landing and again at removal. Landing position, tier and collapse
 * counter are saved to NBT, and a missing landing position is rebuilt from the entity's own
 * position.
 */
package com.obraria.supply;

import com.obraria.config.LCConfig;
import com.obraria.network.ModSoundDispatcher;
import com.obraria.registry.ModEntities;
import com.obraria.registry.ModSoundCue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class SupplyDropEntity extends Entity {
    /**
     * Holds the tier's ordinal rather than the enum, and getTier turns it back into a Tier.
     */
    private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.m_135353_(SupplyDropEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Zero while falling. land() sets it to 1, and each later server tick adds 1 until it reaches
     * 18.
     */
    private static final EntityDataAccessor<Integer> COLLAPSE_TICKS = SynchedEntityData.m_135353_(SupplyDropEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Null when the entity came through the type-only constructor and no saved landing keys were
     * read. The server tick fills it in before any use.
     */
    private BlockPos landingPos;
    public SupplyDropEntity(EntityType<? extends SupplyDropEntity> type, Level level){ super(type, level); this.f_19794_=true; }
    public SupplyDropEntity(Level level, BlockPos landingPos, SupplyCrateBlock.Tier tier){
        this(ModEntities.SUPPLY_DROP.get(), level);
        this.landingPos = landingPos.m_7949_();
        setTier(tier);
        this.m_6034_(landingPos.m_123341_() + 0.5D, startHeight(level, landingPos), landingPos.m_123343_() + 0.5D);
    }
    /**
     * The start height is the landing Y plus the configured drop height, but never above the value
     * from m_151558_ minus 8. For example, landing Y 70 with a drop height of 150 gives 220, and
     * with a bound of 200 the result is capped at 192.
     */
    private static double startHeight(Level level, BlockPos pos){ return Math.min(level.m_151558_() - 8.0D, pos.m_123342_() + LCConfig.SUPPLY_DROP_HEIGHT.get()); }
    @Override protected void m_8097_(){ this.f_19804_.m_135372_(TIER, 0); this.f_19804_.m_135372_(COLLAPSE_TICKS, 0); }
    /**
     * The stored int is clamped into 0 to 4 before indexing, so a bad saved value such as 9 reads
     * as WAR and -1 reads as COMMON instead of throwing.
     */
    public SupplyCrateBlock.Tier getTier(){ int value=Mth.m_14045_(this.f_19804_.m_135370_(TIER),0,SupplyCrateBlock.Tier.values().length-1); return SupplyCrateBlock.Tier.values()[value]; }
    public void setTier(SupplyCrateBlock.Tier tier){ this.f_19804_.m_135381_(TIER, tier.ordinal()); }
    public int getCollapseTicks(){ return this.f_19804_.m_135370_(COLLAPSE_TICKS); }
    public boolean isCollapsing(){ return getCollapseTicks()>0; }

    @Override public void m_8119_(){
        super.m_8119_();
        if(this.m_9236_().f_46443_){ clientParticles(); return; }
        // Runs on every server tick, collapse ticks included, before the collapse branch below can
        // unregister the UUID.
        SupplyManager.registerDropEntity(this.m_20148_());
        // Used when the entity was loaded without landing keys. It targets the block one below the
        // current position, which the fall reaches almost at once.
        if(landingPos==null) landingPos = BlockPos.m_274561_(this.m_20185_(), this.m_20186_()-1.0, this.m_20189_());
        int collapse = getCollapseTicks();
        // During collapse the entity stops moving, and on the 17th tick after landing (counter 1
        // to 18) it unregisters and calls m_146870_. Returning early keeps the fall and land code
        // from running a second time.
        if(collapse>0){ collapse++; this.f_19804_.m_135381_(COLLAPSE_TICKS, collapse); this.m_20256_(Vec3.f_82478_); if(collapse>=18){ SupplyManager.unregisterDropEntity(this.m_20148_()); this.m_146870_(); } return; }

        // The wind cue fires when f_19797_ mod 55 is 1, for example at 1, 56 and 111.
        if(this.f_19797_ % 55 == 1 && this.m_9236_() instanceof ServerLevel sl){
            ModSoundDispatcher.near(sl, ModSoundCue.PARACHUTE_DESCENT_WIND,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 56.0D, 0.55F, 1.0F);
        }

        double targetX=landingPos.m_123341_()+0.5D, targetZ=landingPos.m_123343_()+0.5D;
        // Sine and cosine with different rates make the drop trace a drifting loop within ±0.18 on
        // X and ±0.13 on Z around the block centre.
        double swayX = Math.sin(this.f_19797_ * 0.16D) * 0.18D;
        double swayZ = Math.cos(this.f_19797_ * 0.13D) * 0.13D;
        double horizontalX = targetX + swayX, horizontalZ = targetZ + swayZ;
        // The drop falls 0.135 per tick while 8 or more blocks above the landing Y, then slows to
        // 0.095 for the last 8 blocks.
        double fall = this.m_20186_() - landingPos.m_123342_() < 8.0D ? -0.095D : -0.135D;
        // Horizontal speed closes 30% of the remaining gap to the swaying target each tick, so a
        // drop 1.0 off target moves 0.30 toward it.
        this.m_20334_((horizontalX - this.m_20185_()) * 0.30D, fall, (horizontalZ - this.m_20189_()) * 0.30D);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        // A 0.13 threshold catches the drop within one tick's fall of the target. land() then
        // snaps it to 0.02 above the landing Y.
        if(this.m_20186_() <= landingPos.m_123342_() + 0.13D) land();
    }

    /**
     * Server-only and needs landingPos. The step order is snap into place, clear speed,
     * unregister, tell SupplyManager, then start the collapse counter so later ticks take the
     * collapse branch.
     */
    private void land(){
        if(!(this.m_9236_() instanceof ServerLevel sl) || landingPos==null) return;
        this.m_6034_(landingPos.m_123341_()+0.5D, landingPos.m_123342_()+0.02D, landingPos.m_123343_()+0.5D);
        this.m_20256_(Vec3.f_82478_);
        SupplyManager.unregisterDropEntity(this.m_20148_());
        SupplyManager.completeLanding(sl, landingPos, getTier());
        this.f_19804_.m_135381_(COLLAPSE_TICKS, 1);
        // Sends a burst of 18 particles spread 0.55 sideways and 0.12 vertically around a point
        // 0.25 above the landing block.
        sl.m_8767_(ParticleTypes.f_123796_, landingPos.m_123341_()+0.5D, landingPos.m_123342_()+0.25D, landingPos.m_123343_()+0.5D, 18, 0.55D, 0.12D, 0.55D, 0.035D);
    }

    private void clientParticles(){
        // While the drop is not collapsing, the client adds one tier-tinted dust particle 0.35
        // above it on every third tick.
        if(!isCollapsing() && this.f_19797_ % 3 == 0){
            SupplyCrateBlock.Tier tier=getTier();
            this.m_9236_().m_7106_(new DustParticleOptions(new Vector3f(tier.r,tier.g,tier.b), 1.25F),
                    this.m_20185_(), this.m_20186_()+0.35D, this.m_20189_(), 0.0D, 0.01D, 0.0D);
        }
    }

    /**
     * Each key is optional. Without LandingX the position stays null for the tick to rebuild, and
     * Tier is stored raw and clamped only when read.
     */
    @Override protected void m_7378_(CompoundTag tag){ if(tag.m_128441_("LandingX")) landingPos=new BlockPos(tag.m_128451_("LandingX"), tag.m_128451_("LandingY"), tag.m_128451_("LandingZ")); if(tag.m_128441_("Tier")) this.f_19804_.m_135381_(TIER, tag.m_128451_("Tier")); if(tag.m_128441_("CollapseTicks")) this.f_19804_.m_135381_(COLLAPSE_TICKS, tag.m_128451_("CollapseTicks")); }
    /**
     * The landing keys are written only when a position is known, while tier and collapse counter
     * are always written.
     */
    @Override protected void m_7380_(CompoundTag tag){ if(landingPos!=null){ tag.m_128405_("LandingX", landingPos.m_123341_()); tag.m_128405_("LandingY", landingPos.m_123342_()); tag.m_128405_("LandingZ", landingPos.m_123343_()); } tag.m_128405_("Tier", this.f_19804_.m_135370_(TIER)); tag.m_128405_("CollapseTicks", this.f_19804_.m_135370_(COLLAPSE_TICKS)); }
    @Override public boolean m_6087_(){ return false; }
    /**
     * Uses Forge's NetworkHooks spawning packet so the client can create this entity type.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_(){ return NetworkHooks.getEntitySpawningPacket(this); }
}
