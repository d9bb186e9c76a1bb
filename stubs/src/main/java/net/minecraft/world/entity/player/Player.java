// Stand-in for Minecraft's net.minecraft.world.entity.player.Player, written from this project's calls; not the real class.
package net.minecraft.world.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    // The menu the player has open, or null when none is.
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        if (attribute == Attributes.f_22279_) return 0.1;
        if (attribute == Attributes.f_22281_) return 1.0;
        return super.baseAttributeValue(attribute);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    // Chat (overlay false) or action-bar (overlay true) text for this player; ServerPlayer sends it.
    public void m_5661_(Component message, boolean overlay) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the server, the real class also closes a menu whose m_6875_ fails; this stub never
        // does.
        cooldowns.tick();
        // An open menu sends its data slots to the local client's copy every tick.
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    public void closeContainer() {
        // The real class falls back to the player's own inventory menu instead of null.
        if (containerMenu != null) containerMenu.m_6877_(this);
        containerMenu = null;
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.armorIndex);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.armorIndex, stack);
        }
    }

    // ---- dropping ----

    // Throws the stack from the player's eyes. ItemTossEvent may cancel it; the stack is then gone.
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // No throw velocity or pickup delay is set, unlike the real class.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        if (includeThrowerName) entity.setThrower(m_20148_());
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(entity))) return null;
        m_9236_().m_7967_(entity);
        return entity;
    }

    @Override
    protected void collectDeathDrops(List<ItemEntity> drops) {
        // Ignores the keepInventory game rule, which makes the real class keep the inventory
        // instead.
        for (ItemStack stack : inventory.removeAllItems()) {
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack));
        }
    }

    @Override
    protected boolean removeWhenDead() {
        return false;
    }
}
