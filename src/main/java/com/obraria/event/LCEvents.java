/*
 * Enforces this mod's server-side gameplay rules through Forge event handlers. It covers
 * profession setup at login, terminal and death bookkeeping, spawn and foreign-base protection for
 * breaking, placing and explosions, and the sturdy-bed mechanic. A bed's sturdy level moves from
 * the item to the world and back: captureBedEnchantment stores it in the player tag, placeBlock
 * applies it, bedBreakSpeed slows mining, and breakBlock or explosion clears it. Right-clicks on
 * structure chests may queue a rare enchanted book, which the END phase of each server tick
 * inserts before the periodic per-player updates run.
 */
package com.obraria.event;

import com.obraria.ObraRia;
import com.obraria.admin.ServerResetService;
import com.obraria.base.BedHardeningData;
import com.obraria.bridge.BridgeClient;
import com.obraria.bridge.BridgeIdentity;
import com.obraria.combat.CombatService;
import com.obraria.command.LCCommands;
import com.obraria.config.LCConfig;
import com.obraria.data.PlayerData;
import com.obraria.item.AdrenalineEffects;
import com.obraria.network.LCNetwork;
import com.obraria.network.ModSoundDispatcher;
import com.obraria.network.PlayerHudPacket;
import com.obraria.profession.ProfessionMenu;
import com.obraria.profession.ProfessionService;
import com.obraria.region.BaseRegistry;
import com.obraria.region.RegionBoundaryVisuals;
import com.obraria.region.RegionService;
import com.obraria.registry.ModBlocks;
import com.obraria.registry.ModEnchantments;
import com.obraria.registry.ModItems;
import com.obraria.registry.ModSoundCue;
import com.obraria.security.AntiXrayService;
import com.obraria.supply.SupplyManager;
import com.obraria.team.TeamService;
import com.obraria.trap.DecoyChestBlockEntity;
import com.obraria.trap.OwnedTrapBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class LCEvents {
    private static boolean stopping = false;
    /**
     * One deferred book insertion. The dimension key lets the flush resolve the level again from
     * the server rather than holding a level reference.
     */
    private record PendingStructureBook(ResourceKey<Level> dimension, BlockPos pos, ItemStack stack) {}
    /**
     * Shared queue: structureEnchantBookLoot appends to it and flushPendingStructureBooks drains
     * it on the next server tick.
     */
    private static final List<PendingStructureBook> PENDING_STRUCTURE_BOOKS = new ArrayList<>();
    @SubscribeEvent public void commands(RegisterCommandsEvent e) { LCCommands.register(e.getDispatcher()); }
    /**
     * The profession is applied on every login. Only a player whose profession is blank gets the
     * selection menu, opened through a task passed to execute rather than directly inside the
     * event.
     */
    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent e) { if (e.getEntity() instanceof ServerPlayer p) { ProfessionService.apply(p); if (PlayerData.profession(p).isBlank()) p.f_8924_.execute(() -> NetworkHooks.openScreen(p, new SimpleMenuProvider((id, inv, a) -> new ProfessionMenu(id, inv), Component.m_237113_("직업 선택")))); } }
    /**
     * Carries PlayerData from the old player entity to the new one when Forge clones the player.
     */
    @SubscribeEvent public void clone(PlayerEvent.Clone e) { PlayerData.copy(e.getOriginal(), e.getEntity()); }
    /**
     * Tossing a portable terminal is cancelled, so the stack stays in the inventory.
     */
    @SubscribeEvent public void toss(ItemTossEvent e) { if (e.getEntity().m_32055_().m_150930_(ModItems.PORTABLE_TERMINAL.get())) e.setCanceled(true); }
    /**
     * Terminals are stripped from a player's death drops; ensureTerminal issues a fresh owned one
     * on a later 20-tick pass.
     */
    @SubscribeEvent public void drops(LivingDropsEvent e) { if (e.getEntity() instanceof ServerPlayer) e.getDrops().removeIf(i -> i.m_32055_().m_150930_(ModItems.PORTABLE_TERMINAL.get())); }
    // Heavy hits outside safe zones consume one ballistic plate, with a 600-tick cooldown
    @SubscribeEvent public void hurt(LivingHurtEvent e) { if (e.getEntity() instanceof ServerPlayer victim) { SupplyManager.cancelOpen(victim, "피격되어 보급 해제가 취소되었습니다."); if (RegionService.region(victim).equals("home")) e.setAmount(e.getAmount() * (float)(1.0 - LCConfig.BASE_REDUCTION.get())); if (e.getSource().m_7639_() instanceof ServerPlayer attacker) { if (TeamService.sameTeam(attacker.f_8924_, attacker.m_20148_(), victim.m_20148_()) && (RegionService.safe(victim) || RegionService.safe(attacker))) { e.setCanceled(true); return; } if (TeamService.handleFriendlyHit(e, attacker, victim)) return; } if (e.getSource().m_7639_() instanceof ServerPlayer attacker && !RegionService.safe(victim) && !RegionService.safe(attacker)) { CombatService.tag(attacker, victim); if (e.getAmount() >= 8F && victim.m_9236_().m_46467_() >= PlayerData.tag(victim).m_128454_("plateCooldownUntil")) for (ItemStack st : victim.m_150109_().f_35974_) if (st.m_150930_(ModItems.BALLISTIC_PLATE.get())) { e.setAmount(e.getAmount()*.65F); st.m_41774_(1); PlayerData.tag(victim).m_128356_("plateCooldownUntil", victim.m_9236_().m_46467_()+600); break; } } if (victim.m_6117_() && (victim.m_21211_().m_150930_(ModItems.BASE_RETURN_TICKET.get()) || victim.m_21211_().m_150930_(ModItems.MEDKIT.get()))) victim.m_5810_(); } }
    @SubscribeEvent public void finalDamage(LivingDamageEvent e) { TeamService.applyBackstabBypass(e); }
    /**
     * On death, team handling runs first, then any supply opening is cancelled with an empty
     * message, adrenaline effects are cleared and combat state is reset.
     */
    @SubscribeEvent public void death(LivingDeathEvent e) { if (e.getEntity() instanceof ServerPlayer p) { TeamService.onDeath(p); SupplyManager.cancelOpen(p, ""); AdrenalineEffects.clear(p); CombatService.death(p); } }
    @SubscribeEvent public void teamChat(ServerChatEvent e) { TeamService.routeChatIfEnabled(e); }
    /**
     * A player who logs out mid-opening has the supply open cancelled with no message.
     */
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent e) { if (e.getEntity() instanceof ServerPlayer p) SupplyManager.cancelOpen(p, ""); }
    @SubscribeEvent public void serverStopping(ServerStoppingEvent e) { stopping = true; }
    /**
     * Runs before the server starts, so any reset is applied before worlds load.
     */
    @SubscribeEvent public void serverAboutToStart(ServerAboutToStartEvent e) { ServerResetService.resetIfPending(e.getServer()); }
    /**
     * A failure to load the bridge identity is logged and swallowed, so server startup still
     * completes.
     */
    @SubscribeEvent public void serverStarted(ServerStartedEvent e) {
        stopping = false;
        try {
            BridgeIdentity.load();
            ObraRia.LOGGER.info("Looted Content Bridge identity ready. Use Blangi /서버등록 to issue a 6-digit link code.");
        } catch (Exception ex) {
            ObraRia.LOGGER.error("Failed to initialize Looted Content Bridge identity", ex);
        }
    }

    /**
     * Order: spawn positions are always protected; beds are handled next; then hot traps; and only
     * a normal, uncancelled break reaches the anti-xray hook. A hardened bed or hot trap returns
     * before that hook.
     */
    @SubscribeEvent public void breakBlock(BlockEvent.BreakEvent e) { if (e.getPlayer() instanceof ServerPlayer p) { ServerLevel sl = p.m_284548_(); BlockPos pos = e.getPos(); BlockState st = e.getState(); if (RegionService.isSpawnPos(sl, pos)) { e.setCanceled(true); return; } if (st.m_60734_() instanceof BedBlock) {
        // The level must be read before destroyBedBase and clearBed, because clearBed removes the
        // stored record.
        int sturdy = BedHardeningData.get(p.f_8924_).level(sl, pos);
        // The bed base is destroyed for every bed break outside spawn, hardened or not.
        BaseRegistry.destroyBedBase(sl,pos,p);
        if (sturdy > 0) {
            // Hardened beds break manually so the drop keeps its sturdy enchantment
            e.setCanceled(true);
            BedHardeningData data = BedHardeningData.get(p.f_8924_);
            // The partner half is computed from the still-present state before either half is
            // removed.
            BlockPos other = BedHardeningData.otherHalf(pos, st);
            data.clearBed(sl, pos, st);
            // The replacement drop is a new bed item enchanted at the stored level; for example, a
            // level-3 bed drops a bed carrying Sturdy Bed III.
            if (!p.m_150110_().f_35937_) { ItemStack dropped = new ItemStack(st.m_60734_().m_5456_()); dropped.m_41663_(ModEnchantments.STURDY_BED.get(), sturdy); Block.m_49840_(sl, pos, dropped); }
            // The partner half is removed only when it differs from the broken position and is
            // still a bed, so a partial bed is not turned into air.
            if (!other.equals(pos) && sl.m_8055_(other).m_60734_() instanceof BedBlock) sl.m_7471_(other,false);
            sl.m_7471_(pos,false); return;
        }
        // An unhardened bed clears any leftover record and then falls through to the normal break.
        BedHardeningData.get(p.f_8924_).clearBed(sl,pos,st);
    } boolean hot=false; var be=sl.m_7702_(pos); if (be instanceof OwnedTrapBlockEntity t) hot=t.hotTrap(); if (be instanceof DecoyChestBlockEntity c) hot=c.hotTrap(); if (hot) { e.setCanceled(true); if (!p.m_150110_().f_35937_) { ItemStack dropped=new ItemStack(st.m_60734_().m_5456_()); dropped.m_41663_(ModEnchantments.HOT_TRAP.get(),1); Block.m_49840_(sl,pos,dropped); } sl.m_7471_(pos,false); return; } AntiXrayService.onBreak(p,pos,st); } }
    /**
     * Checks run in a fixed order, and the first cancel returns with an action-bar message: spawn
     * area, own-base-only devices, then foreign base. Only after these does a bed receive its
     * sturdy level and a mod block play its placement sound.
     */
    @SubscribeEvent
    public void placeBlock(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockState placed = event.getPlacedBlock();
        if (RegionService.isSpawnPos(player.m_284548_(), event.getPos())) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_("§c스폰 안전구역에는 블록을 설치할 수 없습니다."), true);
            return;
        }
        // The signal jammer and battery charger may be placed only inside the player's own base
        // zone.
        boolean ownOnlyDevice = placed.m_60713_(ModBlocks.SIGNAL_JAMMER.get()) || placed.m_60713_(ModBlocks.BATTERY_CHARGER.get());
        if (ownOnlyDevice && !BaseRegistry.isOwnBaseAt(player, event.getPos(), LCConfig.BASE_ZONE_SIZE.get())) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_("§c교란기와 배터리 충전함은 자신의 거점 내부에만 설치할 수 있습니다."), true);
            return;
        }
        // Inside another player's base, only the blocks accepted by isExplosivePlacement may be
        // placed.
        if (BaseRegistry.foreignAt(player, event.getPos(), LCConfig.BASE_ZONE_SIZE.get()) != null && !isExplosivePlacement(placed)) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_("§c상대 거점에는 물건을 설치할 수 없습니다. 해체·파괴와 폭발물 설치만 가능합니다."), true);
            return;
        }
        if (placed.m_60734_() instanceof BedBlock) {
            // Apply the sturdy level captured from the bed item on the right-click just before placement
            CompoundTag state = PlayerData.tag(player);
            // Both keys were written by captureBedEnchantment. A missing key reads as 0, so no
            // level is applied.
            long placedTick = state.m_128454_("pendingSturdyBedTick");
            int level = state.m_128451_("pendingSturdyBed");
            // The capture must be within 5 ticks of placement. A capture at tick 1000 applies to a
            // placement at tick 1005 but not at tick 1006.
            if (level > 0 && Math.abs(player.m_9236_().m_46467_() - placedTick) <= 5L) {
                BedHardeningData.get(player.f_8924_).setBed(player.m_284548_(), event.getPos(), placed, level);
            }
            // Both keys are removed after every bed placement, whether or not they applied, so an
            // old capture cannot harden a later bed.
            state.m_128473_("pendingSturdyBed");
            state.m_128473_("pendingSturdyBedTick");
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(placed.m_60734_());
        // Only blocks in the obraria namespace whose path maps to a sound cue play a placement
        // sound.
        if (id != null && id.m_135827_().equals("obraria")) {
            ModSoundCue cue = ModSoundCue.itemByPath(id.m_135815_());
            if (cue != null) ModSoundDispatcher.player(player, cue, event.getPos(), 0.62F, 1.0F);
        }
    }

    /**
     * These two block types are the only exceptions to the foreign-base placement ban in
     * placeBlock.
     */
    private static boolean isExplosivePlacement(BlockState state) {
        return state.m_60713_(Blocks.f_50077_) || state.m_60713_(Blocks.f_50724_);
    }

    /**
     * Plays the item's sound cue on right-click for obraria items that have a cue, except the
     * medkit.
     */
    @SubscribeEvent
    public void modItemSound(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !id.m_135827_().equals("obraria")) return;
        ModSoundCue cue = ModSoundCue.itemByPath(id.m_135815_());
        if (cue == null || id.m_135815_().equals("medkit")) return;
        long tick = player.m_9236_().m_46467_();
        CompoundTag state = PlayerData.tag(player);
        // Allows one sound per player per game tick, even if the event fires more than once in the
        // same tick.
        if (state.m_128454_("lastModItemSoundTick") == tick) return;
        state.m_128356_("lastModItemSoundTick", tick);
        ModSoundDispatcher.player(player, cue, player.m_20183_(), 0.58F, 1.0F);
    }

    /**
     * Applies only to containers whose saved tag still names a LootTable under a chests/ path.
     * Each such right-click rolls again for a chance at a book.
     */
    @SubscribeEvent
    public void structureEnchantBookLoot(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockEntity be = player.m_284548_().m_7702_(event.getPos());
        if (!(be instanceof Container)) return;
        CompoundTag source = be.m_187482_();
        if (!source.m_128441_("LootTable")) return;
        String lootTable = source.m_128461_("LootTable");
        int separator = lootTable.indexOf(':');
        // The namespace is stripped before the check; for example, "minecraft:chests/abc" becomes
        // "chests/abc" and qualifies.
        String path = separator >= 0 ? lootTable.substring(separator + 1) : lootTable;
        if (!path.startsWith("chests/")) return;
        // Proceeds only when the random float is below 0.005, so most clicks return here.
        if (player.m_217043_().m_188501_() >= 0.005F) return;
        // Inserted on the next server tick, after the loot table has filled the container
        PENDING_STRUCTURE_BOOKS.add(new PendingStructureBook(player.m_284548_().m_46472_(), event.getPos().m_7949_(), createRareEnchantBook(player.m_217043_())));
    }

    /**
     * The roll covers 0..99. Values 0-39 give Hot Trap I (40%). The rest give Sturdy Bed: 40-64
     * level 1 (25%), 65-79 level 2 (15%), 80-89 level 3 (10%), 90-96 level 4 (7%) and 97-99 level
     * 5 (3%).
     */
    private static ItemStack createRareEnchantBook(RandomSource random) {
        int roll = random.m_188503_(100);
        if (roll < 40) return EnchantedBookItem.m_41161_(new EnchantmentInstance(ModEnchantments.HOT_TRAP.get(), 1));
        int level = roll < 65 ? 1 : roll < 80 ? 2 : roll < 90 ? 3 : roll < 97 ? 4 : 5;
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(ModEnchantments.STURDY_BED.get(), level));
    }

    /**
     * Every right-click on a block with a bed item overwrites the pending level, writing 0 for an
     * unenchanted bed, and stamps the current game tick for placeBlock's 5-tick window.
     */
    @SubscribeEvent
    public void captureBedEnchantment(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof BedItem)) return;
        int level = EnchantmentHelper.m_44843_(ModEnchantments.STURDY_BED.get(), stack);
        CompoundTag state = PlayerData.tag(player);
        state.m_128405_("pendingSturdyBed", level);
        state.m_128356_("pendingSturdyBedTick", player.m_9236_().m_46467_());
    }

    /**
     * Blocks liquid placement in foreign bases, which placeBlock's block check does not catch.
     * Both the clicked block and the neighbouring block on the clicked face are tested.
     */
    @SubscribeEvent
    public void foreignBaseDirectPlacement(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Direction face = event.getFace();
        // With no face, the target is the clicked position itself.
        BlockPos target = face == null ? event.getPos() : event.getPos().m_121945_(face);
        boolean foreign = BaseRegistry.foreignAt(player, event.getPos(), LCConfig.BASE_ZONE_SIZE.get()) != null
            || BaseRegistry.foreignAt(player, target, LCConfig.BASE_ZONE_SIZE.get()) != null;
        if (!foreign) return;
        ItemStack held = event.getItemStack();
        // Any bucket item other than the single excluded bucket type is cancelled.
        if (held.m_41720_() instanceof BucketItem && !held.m_150930_(Items.f_42446_)) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_("§c상대 거점에는 액체·버킷 내용물을 설치할 수 없습니다."), true);
        }
    }
    /**
     * Spawn positions are removed from the blast list first, so only beds that will actually be
     * destroyed have their base and hardening record cleared. No player is passed as the breaker.
     */
    @SubscribeEvent public void explosion(ExplosionEvent.Detonate e) { if (e.getLevel() instanceof ServerLevel sl) { e.getAffectedBlocks().removeIf(pos -> RegionService.isSpawnPos(sl,pos)); for (BlockPos pos : e.getAffectedBlocks()) { BlockState st=sl.m_8055_(pos); if (st.m_60734_() instanceof BedBlock) { BaseRegistry.destroyBedBase(sl,pos,null); BedHardeningData.get(sl.m_7654_()).clearBed(sl,pos,st); } } } }
    /**
     * Replaces the mining speed of a hardened bed regardless of the tool used. Unhardened beds
     * keep the normal speed.
     */
    @SubscribeEvent public void bedBreakSpeed(PlayerEvent.BreakSpeed e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        Optional<BlockPos> posOpt = e.getPosition();
        if (posOpt.isEmpty()) return;
        BlockPos pos = posOpt.get();
        BlockState st = player.m_284548_().m_8055_(pos);
        if (!(st.m_60734_() instanceof BedBlock)) return;
        int level = BedHardeningData.get(player.f_8924_).level(player.m_284548_(), pos);
        if (level <= 0) return;
        // Effective hardness per sturdy level 1..5
        float[] hardness = {0F, 1.5F, 5F, 15F, 30F, 55F};
        // A stored level above 5 is treated as 5.
        int clamped = Math.max(1, Math.min(5, level));
        int efficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, player.m_21205_());
        // Each level of the enchantment read from the main-hand item adds 15%; level 2 gives a
        // factor of 1.3.
        float efficiencyBonus = 1F + 0.15F * efficiency;
        // Example: level 3 without the enchantment gives 0.2/15 ≈ 0.0133, and with level 2 gives ≈
        // 0.0173.
        e.setNewSpeed((0.2F / hardness[clamped]) * efficiencyBonus);
    }
    /**
     * Appends explanation lines for Hot Trap and Sturdy Bed, read from the stack's enchantment
     * map. A stack carrying both gets both blocks of lines.
     */
    @SubscribeEvent public void enchantTooltip(ItemTooltipEvent e) { ItemStack s=e.getItemStack(); Map<Enchantment,Integer> ench=EnchantmentHelper.m_44831_(s); int hot=ench.getOrDefault(ModEnchantments.HOT_TRAP.get(),0); int sturdy=ench.getOrDefault(ModEnchantments.STURDY_BED.get(),0); if (hot>0) { e.getToolTip().add(Component.m_237113_("§6뜨거운 함정: 발동 대상을 5초간 불태웁니다.")); e.getToolTip().add(Component.m_237113_("§8획득: 모든 구조물 상자 극저확률 / 책 인챈트 낮은 확률")); } if (sturdy>0) { e.getToolTip().add(Component.m_237113_("§b견고한 침대 " + sturdy + ": 파괴 불가가 아닌 채굴 시간 증가 효과입니다.")); e.getToolTip().add(Component.m_237113_("§7끝까지 채굴하면 정상적으로 파괴됩니다.")); e.getToolTip().add(Component.m_237113_("§8도구 종류 무관 / 효율 인챈트는 파괴 속도를 조금 증가")); e.getToolTip().add(Component.m_237113_("§8획득: 모든 구조물 상자 극저확률 / 책 인챈트 낮은 확률")); } }
    /**
     * Called every server tick before the periodic work. Each queued book goes into the first
     * empty slot of the container at its position; if there is no container or no empty slot, it
     * drops as an item there.
     */
    private static void flushPendingStructureBooks(MinecraftServer server) {
        if (PENDING_STRUCTURE_BOOKS.isEmpty()) return;
        // The queue is copied and cleared first, so the loop works on a fixed snapshot and
        // anything added meanwhile waits for the next flush.
        List<PendingStructureBook> pending = new ArrayList<>(PENDING_STRUCTURE_BOOKS);
        PENDING_STRUCTURE_BOOKS.clear();
        for (PendingStructureBook entry : pending) {
            ServerLevel level = server.m_129880_(entry.dimension());
            // If the dimension cannot be resolved, the entry is discarded from the queue.
            if (level == null) continue;
            BlockEntity be = level.m_7702_(entry.pos());
            if (!(be instanceof Container container)) {
                Block.m_49840_(level, entry.pos(), entry.stack());
                continue;
            }
            boolean inserted = false;
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_41619_()) {
                    container.m_6836_(i, entry.stack());
                    // Marks the block entity changed so the inserted book is saved.
                    be.m_6596_();
                    inserted = true;
                    break;
                }
            }
            if (!inserted) Block.m_49840_(level, entry.pos(), entry.stack());
        }
    }
    /**
     * Runs only in the END phase. When ServerResetService.tick returns true, all other work is
     * skipped for that tick. Books are flushed every tick; per-player upkeep and the HUD run every
     * 20 ticks; supply signals sync every 40 ticks; the supply and bridge ticks run every tick.
     * Any tick divisible by 200 is also divisible by 20, so it restores 1 health to each injured
     * player in the home region.
     */
    @SubscribeEvent public void tick(TickEvent.ServerTickEvent e) { if (e.phase != TickEvent.Phase.END) return; MinecraftServer s = e.getServer(); if (ServerResetService.tick(s)) return; flushPendingStructureBooks(s); long t = s.m_129783_().m_46467_(); if (t%20 == 0) { TeamService.tick(s); for (ServerPlayer p : s.m_6846_().m_11314_()) { BaseRegistry.update(p); ProfessionService.apply(p); RegionService.tick(p); RegionBoundaryVisuals.tick(p); CombatService.tick(p); AdrenalineEffects.update(p); AntiXrayService.tick(p); ensureTerminal(p); syncPlayerHud(p); if (RegionService.region(p).equals("home") && t%200==0 && p.m_21223_()<p.m_21233_()) p.m_5634_(1); } } if (t%40==0) for (ServerPlayer p : s.m_6846_().m_11314_()) SupplyManager.syncSignals(p); SupplyManager.tick(s); BridgeClient.tick(s); }
    /**
     * Sends the HUD state to this player only. A profession not matched below gets the default
     * label, and a player without a base gets empty coordinates and flags.
     */
    private static void syncPlayerHud(ServerPlayer p) {
        BaseRegistry.Base base = BaseRegistry.own(p);
        String professionName = switch (PlayerData.profession(p)) {
            case "survivor" -> "생존자";
            case "outlaw" -> "무법자";
            case "guard" -> "경비";
            case "merchant" -> "상인";
            case "saboteur" -> "방해자";
            default -> "미선택";
        };
        // The first branch is for a player with no base: the base flag is false, the dimension
        // text is empty and the coordinates are 0, 0, 0.
        PlayerHudPacket packet = base == null
            ? new PlayerHudPacket(p.m_36316_().getName(), professionName, PlayerData.inCombat(p), false, "", 0, 0, 0)
            : new PlayerHudPacket(p.m_36316_().getName(), professionName, PlayerData.inCombat(p), true, base.dim().m_135782_().toString(), base.pos().m_123341_(), base.pos().m_123342_(), base.pos().m_123343_());
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }
    // Keeps exactly one terminal owned by the player; foreign or duplicate terminals are emptied
    private static void ensureTerminal(ServerPlayer p){int found=0;for(ItemStack s:p.m_150109_().f_35974_)if(s.m_150930_(ModItems.PORTABLE_TERMINAL.get())){if(s.m_41782_()&&s.m_41783_().m_128403_("owner")&&s.m_41783_().m_128342_("owner").equals(p.m_20148_())){if(found++>0)s.m_41764_(0);}else s.m_41764_(0);}if(found==0&&!PlayerData.profession(p).isBlank())p.m_150109_().m_36054_(ModItems.ownedTerminal(p));}
}
