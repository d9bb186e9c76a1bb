/*
 * Checks region rules on a running TestGame server. The spawn zone, the wilderness and bed-based
 * zones each set a title, buffs and regeneration, while spawn and foreign bases limit which blocks
 * can be placed or broken. Each test works in its own area, spread far apart along the x axis, and
 * founds a base by sleeping in a bed through sleepIn; BaseRegistry then records it by owner. Zone
 * edges appear as particles recorded per viewer in world().particles. Bed hardening from the
 * sturdy-bed enchantment is kept in BedHardeningData and must survive a restart.
 */
package com.obraria.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.base.BedHardeningData;
import com.obraria.registry.ModBlocks;
import com.obraria.registry.ModEnchantments;
import com.obraria.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** R1 regions, R2 spawn protection, R3 bed bases, R4 sturdy beds. */
class RegionJobsTest {
    private static ServerLevel world() {
        return TestGame.server.m_129783_();
    }

    /**
     * Places the player at the centre of column (x, z) at y 64, the height these tests use as
     * standing level above ground at y 63.
     */
    private static ServerPlayer at(String name, int x, int z) {
        ServerPlayer p = TestGame.join(name);
        p.m_7678_(x + 0.5, 64, z + 0.5, 0F, 0F);
        return p;
    }

    private static ItemStack bed() {
        // Returns a plain red bed looked up by registry name; tests enchant the fresh copy they
        // get.
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_bed")));
    }

    /** Right-clicks the top of the ground block under pos with the stack in hand. */
    private static void place(ServerPlayer p, ItemStack stack, BlockPos pos) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Clicks the block below pos, so the placed block lands at pos itself; for example, pos
        // (905, 64, 5) clicks (905, 63, 5).
        TestGame.useOn(p, pos.m_121945_(Direction.DOWN));
    }

    /** Stands south of pos facing north, places the bed (foot at pos, head north of it) and sleeps in it. */
    private static BlockPos sleepIn(ServerPlayer p, ItemStack bed, int x, int z) {
        BlockPos foot = new BlockPos(x, 64, z);
        // Yaw 180 faces north, so the bed's head is placed at z - 1 from the foot.
        p.m_7678_(x + 0.5, 64, z + 1.5, 180F, 0F);
        place(p, bed, foot);
        // Empties the hand so the second click uses the bed rather than placing another item.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestGame.useOn(p, foot);
        return foot;
    }

    private static String lastTitle(ServerPlayer p) {
        List<String> titles = p.titles();
        return titles.isEmpty() ? "" : titles.get(titles.size() - 2);
    }

    @Test
    void walkingFromSpawnToTheWildernessToHomeShowsTitlesBuffsAndRegeneration() {
        ServerPlayer p = TestGame.join("Walker");
        // The 20 ticks give the region pass time to send the first title.
        TestGame.tick(20);
        assertEquals("§a스폰 안전구역", lastTitle(p));
        p.m_7678_(300.5, 64, 0.5, 0F, 0F);
        TestGame.tick(20);
        assertEquals("§c무법 야생지대", lastTitle(p));
        sleepIn(p, bed(), 300, 3);
        TestGame.tick(20);
        assertEquals("§b나의 거점", lastTitle(p));
        // Home buffs: 1.05 on this attribute, against the 1.0 it reads away from home, and 0.105
        // on the second one.
        assertEquals(1.05, p.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
        assertEquals(0.105, p.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        p.setHealth(10F);
        TestGame.tick(200);
        // Inside the base, health rises by exactly one point, from 10 to 11, over 200 ticks.
        assertEquals(11F, p.m_21223_());
        // z 60.5 is 57 blocks from the bed at z 3 and so outside the base; there the buff drops
        // back to 1.0 and health stays at 11.
        p.m_7678_(300.5, 64, 60.5, 0F, 0F);
        TestGame.tick(200);
        assertEquals("§c무법 야생지대", lastTitle(p));
        assertEquals(1.0, p.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
        assertEquals(11F, p.m_21223_(), "no regeneration away from home");
    }

    @Test
    void othersSeeAForeignBaseAndZoneEdgesShowAsParticles() {
        ServerPlayer owner = at("Settler", -600, 0), visitor = at("Visitor", 40, 0);
        sleepIn(owner, bed(), -600, 0);
        TestGame.tick(20);
        // The visitor at x 40 is 10 blocks from the spawn edge drawn at x 50.5, the centre of
        // block 50, which is the first block outside spawn.
        assertTrue(world().particles.stream().anyMatch(s -> s.viewer() == visitor && s.x() == 50.5), "spawn edge near the visitor");
        visitor.m_7678_(-620.5, 64, 10.5, 0F, 0F);
        world().particles.clear();
        TestGame.tick(20);
        assertEquals("§6타인의 거점", lastTitle(visitor));
        // Settler's base edge is drawn 50 blocks west of the bed at -600, at the centre of block
        // -650.
        assertTrue(world().particles.stream().anyMatch(s -> s.viewer() == visitor && s.x() == -650 + 0.5), "foreign base edge");
        assertTrue(world().particles.stream().noneMatch(s -> s.viewer() == visitor && Math.abs(s.x()) == 50.5), "spawn is far away");
        // Inside someone else's base the home buff does not apply.
        assertEquals(1.0, visitor.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
    }

    @Test
    void spawnBlocksCannotBeBrokenOrPlacedAndSurviveExplosions() {
        ServerPlayer p = at("Builder", 10, 10);
        BlockPos ground = new BlockPos(10, 63, 10);
        // Ground in spawn cannot be broken: destroyBlock refuses and the stone stays in place.
        assertFalse(p.gameMode.destroyBlock(ground));
        assertEquals(Blocks.STONE, world().m_8055_(ground).m_60734_());
        place(p, new ItemStack(Items.STONE, 4), ground.m_121945_(Direction.UP));
        assertTrue(world().m_8055_(ground.m_121945_(Direction.UP)).m_60795_());
        // A refused placement leaves all 4 stones in hand.
        assertEquals(4, p.m_21205_().m_41613_());
        assertTrue(TestGame.said(p).contains("스폰 안전구역에는 블록을 설치할 수 없습니다"));

        // The blast is centred on block 50 at the spawn border; blocks 50 and 51, outside spawn,
        // are removed, while block 49, inside, survives.
        world().explode(50.5, 63.5, 0.5, 2.5F);
        assertEquals(Blocks.STONE, world().m_8055_(new BlockPos(49, 63, 0)).m_60734_(), "x 49 is inside spawn");
        assertTrue(world().m_8055_(new BlockPos(50, 63, 0)).m_60795_());
        assertTrue(world().m_8055_(new BlockPos(51, 63, 0)).m_60795_());

        p.m_7678_(300.5, 64, 300.5, 0F, 0F);
        assertTrue(p.gameMode.destroyBlock(new BlockPos(300, 63, 300)), "outside spawn");
    }

    @Test
    void aBedBaseMayOnlyBeRaidedWithExplosivesAndEndsWhenItsBedBreaks() {
        ServerPlayer owner = at("Owner", 900, 0), raider = at("Raider", 905, 0);
        BlockPos foot = sleepIn(owner, bed(), 900, 0);
        TestGame.tick(20);
        // Sleeping in the bed, followed by one tick pass, registers a base under the owner's
        // m_20148_().
        assertNotNull(BaseRegistry.get(owner.m_20148_()));

        BlockPos spot = new BlockPos(905, 64, 5);
        place(raider, new ItemStack(Items.STONE), spot);
        assertTrue(world().m_8055_(spot).m_60795_());
        assertTrue(TestGame.said(raider).contains("상대 거점에는 물건을 설치할 수 없습니다"));
        // TNT is the one placement a raider is allowed inside a foreign base.
        place(raider, new ItemStack(Items.TNT), spot);
        assertEquals(Blocks.f_50077_, world().m_8055_(spot).m_60734_());
        place(raider, new ItemStack(Items.WATER_BUCKET), spot.m_121945_(Direction.EAST));
        assertTrue(world().m_8055_(spot.m_121945_(Direction.EAST)).m_60795_());
        assertTrue(TestGame.said(raider).contains("상대 거점에는 액체·버킷 내용물을 설치할 수 없습니다"));

        // Breaking the foot ends the base. Both bed halves go, both players get titles, the
        // owner's m_8961_() becomes null and the registry entry is removed, after which ordinary
        // placement works again.
        assertTrue(raider.gameMode.destroyBlock(foot));
        assertFalse(world().m_8055_(foot.m_121945_(Direction.NORTH)).m_60734_() instanceof BedBlock, "the head goes too");
        assertTrue(owner.titles().contains("§c거점이 파괴되었습니다"));
        assertTrue(raider.titles().contains("§7침대 거점이 제거되었습니다."));
        assertNull(owner.m_8961_());
        assertNull(BaseRegistry.get(owner.m_20148_()));
        place(raider, new ItemStack(Items.STONE), spot.m_121945_(Direction.EAST));
        assertEquals(Blocks.STONE, world().m_8055_(spot.m_121945_(Direction.EAST)).m_60734_());
    }

    @Test
    void anExplodedBedEndsItsBase() {
        ServerPlayer camper = at("Camper", 1200, 0);
        sleepIn(camper, bed(), 1200, 0);
        TestGame.tick(20);
        // A power-2 blast at the bed's foot destroys the bed, with the same outcome as breaking it
        // by hand.
        world().explode(1200.5, 64.5, 0.5, 2F);
        assertTrue(camper.titles().contains("§c거점이 파괴되었습니다"));
        assertNull(BaseRegistry.get(camper.m_20148_()));
        assertNull(camper.m_8961_());
    }

    @Test
    void theJammerAndChargerGoOnlyInsideOnesOwnBase() {
        ServerPlayer owner = at("Tinker", -900, 0), guest = at("Guest", -905, 0);
        BlockPos spot = new BlockPos(-900, 64, 8);
        place(owner, new ItemStack(ModItems.SIGNAL_JAMMER.get()), spot);
        // With no base yet, placement fails and the reply says jammers and chargers go only inside
        // one's own base.
        assertTrue(world().m_8055_(spot).m_60795_(), "no base yet");
        assertTrue(TestGame.said(owner).contains("교란기와 배터리 충전함은 자신의 거점 내부에만"));
        sleepIn(owner, bed(), -900, 0);
        place(owner, new ItemStack(ModItems.SIGNAL_JAMMER.get()), spot);
        assertTrue(world().m_8055_(spot).m_60713_(ModBlocks.SIGNAL_JAMMER.get()));
        // z 60 is 60 blocks from the bed at z 0, beyond the base.
        place(owner, new ItemStack(ModItems.BATTERY_CHARGER.get()), new BlockPos(-900, 64, 60));
        assertTrue(world().m_8055_(new BlockPos(-900, 64, 60)).m_60795_(), "outside the base");
        // The guest stands inside Tinker's base, which is not his own, so the placement is
        // refused.
        place(guest, new ItemStack(ModItems.BATTERY_CHARGER.get()), spot.m_121945_(Direction.EAST));
        assertTrue(world().m_8055_(spot.m_121945_(Direction.EAST)).m_60795_(), "someone else's base");
    }

    @Test
    void aSturdyBedIsHardenedBreaksSlowerAndDropsWithItsEnchantment() {
        ServerPlayer p = at("Sleeper", 1500, 0);
        ItemStack sturdy = bed();
        sturdy.m_41663_(ModEnchantments.STURDY_BED.get(), 3);
        BlockPos foot = sleepIn(p, sturdy, 1500, 0);
        // A second, plain bed 10 blocks east gives a baseline, and the player now sleeps in it.
        BlockPos plain = sleepIn(p, bed(), 1510, 0);
        assertEquals(1.0F, p.gameMode.breakSpeed(plain));
        // Level-3 hardening slows breaking to 0.2 / 15, about 0.0133, on both halves, against 1.0
        // for the plain bed.
        assertEquals(0.2F / 15F, p.gameMode.breakSpeed(foot), 1e-6);
        assertEquals(0.2F / 15F, p.gameMode.breakSpeed(foot.m_121945_(Direction.NORTH)), 1e-6, "the head too");
        ItemStack pick = new ItemStack(Items.f_42385_);
        pick.m_41663_(Enchantments.f_44984_, 5);
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // The enchanted pick multiplies the hardened rate by 1.75, giving about 0.0233.
        assertEquals(0.2F / 15F * 1.75F, p.gameMode.breakSpeed(foot), 1e-6);

        // Breaking the head removes both halves and drops one red bed that keeps its level-3
        // enchantment; the hardening record at the foot returns to 0.
        p.gameMode.destroyBlock(foot.m_121945_(Direction.NORTH));
        assertTrue(world().m_8055_(foot).m_60795_() && world().m_8055_(foot.m_121945_(Direction.NORTH)).m_60795_());
        List<ItemStack> drops = world().getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
        Item redBed = bed().m_41720_();
        assertEquals(1, drops.stream().filter(s -> s.m_150930_(redBed)).count());
        assertEquals(3, EnchantmentHelper.m_44843_(ModEnchantments.STURDY_BED.get(), drops.stream().filter(s -> s.m_150930_(redBed)).findFirst().orElseThrow()));
        assertEquals(0, BedHardeningData.get(TestGame.server).level(world(), foot));
    }

    @Test
    void bedHardeningIsKeptAcrossARestart() {
        ServerPlayer p = at("Keeper", 1800, 0);
        ItemStack sturdy = bed();
        sturdy.m_41663_(ModEnchantments.STURDY_BED.get(), 2);
        BlockPos foot = sleepIn(p, sturdy, 1800, 0);
        // The level 2 recorded on both halves must read back after the restart.
        TestGame.restart();
        assertEquals(2, BedHardeningData.get(TestGame.server).level(world(), foot));
        assertEquals(2, BedHardeningData.get(TestGame.server).level(world(), foot.m_121945_(Direction.NORTH)));
    }
}
