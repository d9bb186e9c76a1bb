// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity, written from this project's calls; not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

// Health, damage with the Forge hurt/damage/death/drops events, effects, attributes, equipment and
// timed item use. No armour, no invulnerability frames.
public abstract class LivingEntity extends Entity {
    private static final int REMOVE_AFTER_DEATH_TICKS = 20;

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private int deathTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Reads nothing, where the real class restores health, effects and attributes from the tag.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    // ---- attributes ----

    // The base value an attribute starts at on this kind of entity.
    protected double baseAttributeValue(Attribute attribute) {
        return attribute.getDefaultValue();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        if (attribute == null) return null;
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, baseAttributeValue(a)));
    }

    // ---- health and damage ----

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.MAX_HEALTH).getValue();
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    /**
     * Forge's patched class first posts LivingHealEvent, which can change or cancel the amount;
     * this stub posts nothing.
     */
    public void m_5634_(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    // LivingHurtEvent, then LivingDamageEvent; either may change the amount or cancel the hit.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Forge's patched class, no LivingAttackEvent is posted before LivingHurtEvent, and
        // absorption takes no part of the amount.
        if (m_9236_() == null || m_9236_().f_46443_ || m_213877_() || isDeadOrDying()) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (amount > 0.0F) setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    // LivingDeathEvent (cancelled: nothing more happens here), then the drops with LivingDropsEvent
    // (cancelled: nothing falls).
    public void die(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        dead = true;
        m_5810_();
        List<ItemEntity> drops = new ArrayList<>();
        collectDeathDrops(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) {
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
    }

    // Fills the list with what falls when this entity dies: its equipment.
    protected void collectDeathDrops(List<ItemEntity> drops) {
        // Drops every non-empty slot and nothing else; the real class also drops from the loot
        // table, and a real Mob drops equipment only by per-slot chance.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.m_41619_()) {
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), stack));
                setItemSlot(slot, ItemStack.f_41583_);
            }
        }
    }

    protected boolean removeWhenDead() {
        return true;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        if (isDeadOrDying()) {
            if (removeWhenDead() && ++deathTime >= REMOVE_AFTER_DEATH_TICKS) m_146870_();
            return;
        }
        tickEffects();
        tickUsingItem();
    }

    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }

    private void tickUsingItem() {
        if (!m_6117_()) return;
        ItemStack inHand = m_21120_(usedHand);
        if (inHand.m_41619_() || !inHand.m_150930_(useItem.m_41720_())) {
            m_5810_();
            return;
        }
        if (--useItemRemaining <= 0) completeUsingItem();
    }

    private void completeUsingItem() {
        ItemStack used = useItem;
        InteractionHand hand = usedHand;
        ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
        m_5810_();
        if (result != used) setItemInHand(hand, result);
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance instance) {
        // Only stores or merges the instance; the real class also checks whether the effect may
        // apply and adds the effect's attribute modifiers.
        MobEffectInstance existing = effects.get(instance.getEffect());
        if (existing == null) {
            effects.put(instance.getEffect(), instance);
            return true;
        }
        return existing.update(instance);
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    // ---- item use ----

    public void m_6672_(InteractionHand hand) {
        // The Forge class passes the duration through LivingEntityUseItemEvent.Start here and
        // posts Tick and Finish events later; this stub posts none of them.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        int duration = stack.m_41779_();
        if (duration <= 0) return;
        useItem = stack;
        useItemRemaining = duration;
        usedHand = hand;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }
}
