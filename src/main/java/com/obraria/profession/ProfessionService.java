/*
 * Assigns a one-time profession to a player and keeps the matching attribute bonus in sync. select
 * stores the profession id in PlayerData, hands out a starter kit plus an owned terminal, then
 * calls apply. apply can also run on its own, since it strips every profession modifier by fixed
 * UUID before adding the one for the stored profession. merchantMultiplier reads the same stored
 * id to give a price factor.
 */
package com.obraria.profession;

import com.obraria.data.PlayerData;
import com.obraria.registry.ModItems;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeMod;

public final class ProfessionService {
    /**
     * Fixed modifier ids let apply find and remove the modifiers it added earlier, so repeated
     * calls never stack bonuses.
     */
    private static final UUID SPEED = UUID.fromString("2a2a5201-e8c4-4eb1-b281-d490da6f1c11");
    private static final UUID DAMAGE = UUID.fromString("b40a5055-aef6-4c8c-bc49-97e756f4ad58");
    private static final UUID ATTACK_SPEED = UUID.fromString("edc06eed-6c97-40bd-8522-625cdcfb51c6");
    private static final UUID ENTITY_REACH = UUID.fromString("96d39f65-3c6a-4a0e-862f-70eb0bdb3ed1");
    private static final UUID BLOCK_REACH = UUID.fromString("6a5b8f22-30e0-4474-ad52-d8d7eff04836");

    public static boolean select(ServerPlayer p, Profession prof) {
        // A non-blank stored profession means one was already chosen, so the choice is refused and
        // nothing is given.
        if (!PlayerData.profession(p).isBlank()) return false;
        // The id is stored before items and attributes are handled, because apply reads it back
        // from PlayerData.
        PlayerData.profession(p, prof.id);
        switch (prof) {
            case SURVIVOR -> p.m_150109_().m_36054_(new ItemStack(Items.f_42677_, 30));
            case OUTLAW -> p.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
            case GUARD -> p.m_150109_().m_36054_(new ItemStack(Items.f_42469_));
            case MERCHANT -> p.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 3));
            case SABOTEUR -> p.m_150109_().m_36054_(new ItemStack(Items.f_42385_));
        }
        p.m_150109_().m_36054_(ModItems.ownedTerminal(p));
        apply(p);
        return true;
    }

    /**
     * Removes the modifier with the given id if present; a null instance, for an attribute the
     * player lacks, is ignored.
     */
    private static void clear(AttributeInstance instance, UUID id) {
        if (instance == null) return;
        AttributeModifier modifier = instance.m_22111_(id);
        if (modifier != null) instance.m_22130_(modifier);
    }

    public static void apply(ServerPlayer p) {
        AttributeInstance move = p.m_21051_(Attributes.f_22279_);
        AttributeInstance dmg = p.m_21051_(Attributes.f_22281_);
        AttributeInstance asp = p.m_21051_(Attributes.f_22283_);
        AttributeInstance er = p.m_21051_(ForgeMod.ENTITY_REACH.get());
        AttributeInstance br = p.m_21051_(ForgeMod.BLOCK_REACH.get());
        clear(move, SPEED);
        clear(dmg, DAMAGE);
        clear(asp, ATTACK_SPEED);
        clear(er, ENTITY_REACH);
        clear(br, BLOCK_REACH);
        // An unknown or blank stored id maps to null, which leaves the player with no profession
        // modifiers at all.
        Profession prof = Profession.byId(PlayerData.profession(p));
        if (prof == null) return;
        switch (prof) {
            // MULTIPLY_BASE adds base times amount, so a base of 0.1 gains 0.01 and becomes 0.11.
            case SURVIVOR -> move.m_22118_(new AttributeModifier(SPEED, "Looted survivor speed", 0.10, AttributeModifier.Operation.MULTIPLY_BASE));
            case OUTLAW -> dmg.m_22118_(new AttributeModifier(DAMAGE, "Looted outlaw damage", 0.10, AttributeModifier.Operation.MULTIPLY_BASE));
            case GUARD -> {
                er.m_22118_(new AttributeModifier(ENTITY_REACH, "Looted guard reach", 2.0, AttributeModifier.Operation.ADDITION));
                br.m_22118_(new AttributeModifier(BLOCK_REACH, "Looted guard block reach", 2.0, AttributeModifier.Operation.ADDITION));
            }
            case SABOTEUR -> asp.m_22118_(new AttributeModifier(ATTACK_SPEED, "Looted saboteur speed", 0.15, AttributeModifier.Operation.MULTIPLY_BASE));
            default -> {}
        }
    }

    /**
     * Merchants get 0.95 and everyone else gets 1.0; a value of 100 multiplied by it becomes 95
     * for a merchant.
     */
    public static double merchantMultiplier(ServerPlayer p) {
        return Profession.byId(PlayerData.profession(p)) == Profession.MERCHANT ? 0.95 : 1.0;
    }

    private ProfessionService() {}
}
