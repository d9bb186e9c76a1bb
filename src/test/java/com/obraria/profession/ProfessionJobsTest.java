/*
 * Tests the profession flow through TestGame. A first join opens ProfessionScreen, and the server
 * accepts one choice but ignores a later choice or an id the menu does not offer. Each
 * profession's attribute modifier is measured as value minus base value. The second test writes
 * professions straight into PlayerData and lets the periodic pass add or remove modifiers; 40
 * ticks cover two 20-tick passes.
 */
package com.obraria.profession;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.client.ProfessionScreen;
import com.obraria.data.PlayerData;
import com.obraria.network.LCNetwork;
import com.obraria.network.SelectProfessionPacket;
import com.obraria.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.Test;

/** P1 (choose a profession) and P2 (profession attributes re-applied). */
class ProfessionJobsTest {
    /**
     * Adds up the sizes of every stack in the player's f_35974_ list that matches the item, so
     * split stacks are counted together.
     */
    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    /**
     * Measures only what modifiers add on top of the base, so a result of 0.0 proves a profession
     * gave nothing to that attribute.
     */
    private static double gain(ServerPlayer p, Attribute a) {
        return p.m_21051_(a).getValue() - p.m_21051_(a).getBaseValue();
    }

    @Test
    void firstLoginChoosesOnceAndTheChoiceOutlivesARejoin() {
        ServerPlayer alice = TestGame.join("Alice");
        TestGame.tick(1);
        // One tick after the join, the menu is already open on the client.
        assertInstanceOf(ProfessionScreen.class, TestGame.client().f_91080_);
        assertEquals("직업 선택", TestGame.client().f_91080_.getTitle().getString());
        assertTrue(TestGame.frame().contains("당신의 생존 방식을 선택하십시오"));

        // This packet is sent before any menu click, with an id the menu does not offer; the
        // asserts below show the profession stays empty and no terminal is handed out.
        LCNetwork.CHANNEL.sendToServer(new SelectProfessionPacket("wizard"));
        assertEquals("", PlayerData.profession(alice));
        assertEquals(0, count(alice, ModItems.PORTABLE_TERMINAL.get()));

        TestGame.click("무법자");
        assertNull(TestGame.client().f_91080_);
        assertEquals("outlaw", PlayerData.profession(alice));
        assertEquals(1, count(alice, Items.f_42383_));
        assertEquals(1, count(alice, ModItems.PORTABLE_TERMINAL.get()));
        // The terminal is bound to whoever received it: its tag key "owner" must equal
        // alice.m_20148_().
        ItemStack terminal = alice.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.PORTABLE_TERMINAL.get())).findFirst().orElseThrow();
        assertEquals(alice.m_20148_(), terminal.m_41783_().m_128342_("owner"));
        assertEquals(0.1, gain(alice, Attributes.f_22281_), 1e-9);

        // A second choice after one is set is refused, so the profession, the items and the
        // modifiers all stay as the outlaw's.
        LCNetwork.CHANNEL.sendToServer(new SelectProfessionPacket("guard"));
        assertEquals("outlaw", PlayerData.profession(alice));
        assertEquals(0, count(alice, Items.f_42469_));
        assertEquals(1, count(alice, ModItems.PORTABLE_TERMINAL.get()));
        assertEquals(0.0, gain(alice, ForgeMod.ENTITY_REACH.get()), 1e-9);

        // P2: a rejoin re-applies the modifier at login (no menu then), the 20-tick pass keeps it single
        TestGame.server.m_6846_().remove(alice);
        // Removing the player and joining again gives a new player object, and login re-applies
        // the modifier before any tick has run.
        ServerPlayer back = TestGame.join("Alice");
        assertEquals(0.1, gain(back, Attributes.f_22281_), 1e-9);
        // 41 ticks span two 20-tick passes, so a pass that stacked its modifier on top of the
        // login one would show a gain of 0.2 here.
        TestGame.tick(41);
        assertNull(TestGame.client().f_91080_);
        assertEquals(0.1, gain(back, Attributes.f_22281_), 1e-9);
    }

    @Test
    void eachProfessionGetsItsOwnModifierAndOnlyThatOne() {
        TestGame.join("Alice");
        String[] ids = {"survivor", "guard", "saboteur", "merchant"};
        ServerPlayer[] players = new ServerPlayer[ids.length];
        for (int i = 0; i < ids.length; i++) {
            players[i] = TestGame.join("P" + i);
            // The profession is set directly, bypassing the menu; only the ticks below bring the
            // modifiers.
            PlayerData.profession(players[i], ids[i]);
        }
        TestGame.tick(40);
        ServerPlayer survivor = players[0], guard = players[1], saboteur = players[2], merchant = players[3];
        assertEquals(0.01, gain(survivor, Attributes.f_22279_), 1e-9);
        assertEquals(0.0, gain(survivor, Attributes.f_22281_), 1e-9);
        assertEquals(2.0, gain(guard, ForgeMod.ENTITY_REACH.get()), 1e-9);
        assertEquals(2.0, gain(guard, ForgeMod.BLOCK_REACH.get()), 1e-9);
        // A multiplicative bonus: for example, a base value of 4.0 would give a gain of 0.6.
        assertEquals(0.15 * saboteur.m_21051_(Attributes.f_22283_).getBaseValue(), gain(saboteur, Attributes.f_22283_), 1e-9);
        // The merchant gains nothing on any of the four attributes checked.
        for (Attribute a : new Attribute[]{Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22283_, ForgeMod.ENTITY_REACH.get()}) {
            assertEquals(0.0, gain(merchant, a), 1e-9);
        }

        // a profession cleared from the data loses its modifier on the next pass
        PlayerData.profession(guard, "");
        // One 20-tick pass is enough to strip a modifier whose profession has been cleared.
        TestGame.tick(20);
        assertEquals(0.0, gain(guard, ForgeMod.ENTITY_REACH.get()), 1e-9);
        assertEquals(0.0, gain(guard, ForgeMod.BLOCK_REACH.get()), 1e-9);
    }
}
