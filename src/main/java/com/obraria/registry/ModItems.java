/*
 * Declares the mod's items in one deferred register. These are devices with their own classes and
 * properties, four tracker tiers, special devices keyed by SpecialDeviceItem.Kind, seven plain
 * crafting items, and block items for the blocks in ModBlocks. Two helpers cover the repeated
 * shapes. blockItem captures a block RegistryObject so the block is only resolved when the item
 * supplier runs, after blocks are registered. The decoy chest trap uses an anonymous BlockItem
 * subclass to add tooltip lines. ownedTerminal is the only method used at runtime; it builds a
 * terminal stack tagged with an owner.
 */
package com.obraria.registry;

import com.obraria.item.AdrenalineItem;
import com.obraria.item.BallisticPlateItem;
import com.obraria.item.BaseReturnTicketItem;
import com.obraria.item.JammerBatteryItem;
import com.obraria.item.MedkitItem;
import com.obraria.item.PortableTerminalItem;
import com.obraria.item.SpecialDeviceItem;
import com.obraria.item.SupplyHackerItem;
import com.obraria.tracking.TrackerItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "obraria");

    /**
     * Only the terminal adds m_41486_(); it and JAMMER_BATTERY pass 1 to m_41487_, while
     * BASE_RETURN_TICKET passes 16.
     */
    public static final RegistryObject<Item> PORTABLE_TERMINAL = ITEMS.register("portable_terminal",
            () -> new PortableTerminalItem(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> BASE_RETURN_TICKET = ITEMS.register("base_return_ticket",
            () -> new BaseReturnTicketItem(new Item.Properties().m_41487_(16)));
    /**
     * Trackers and special devices receive only their tier or kind; no Properties object is passed
     * to them here.
     */
    public static final RegistryObject<Item> CRUDE_TRACKER = ITEMS.register("crude_tracker", () -> new TrackerItem(TrackerItem.Tier.CRUDE));
    public static final RegistryObject<Item> STANDARD_TRACKER = ITEMS.register("standard_tracker", () -> new TrackerItem(TrackerItem.Tier.STANDARD));
    public static final RegistryObject<Item> ADVANCED_TRACKER = ITEMS.register("advanced_tracker", () -> new TrackerItem(TrackerItem.Tier.ADVANCED));
    public static final RegistryObject<Item> PRECISION_TRACKER = ITEMS.register("precision_tracker", () -> new TrackerItem(TrackerItem.Tier.PRECISION));
    public static final RegistryObject<Item> BOUNTY_DETECTOR = ITEMS.register("bounty_detector",
            () -> new SpecialDeviceItem(SpecialDeviceItem.Kind.BOUNTY_DETECTOR));
    public static final RegistryObject<Item> TRACKING_DETECTOR = ITEMS.register("tracking_detector",
            () -> new SpecialDeviceItem(SpecialDeviceItem.Kind.TRACKING_DETECTOR));
    public static final RegistryObject<Item> SIGNAL_SCANNER = ITEMS.register("signal_scanner",
            () -> new SpecialDeviceItem(SpecialDeviceItem.Kind.SIGNAL_SCANNER));
    public static final RegistryObject<Item> JAMMER_BATTERY = ITEMS.register("jammer_battery",
            () -> new JammerBatteryItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FAKE_SUPPLY_SIGNAL = ITEMS.register("fake_supply_signal",
            () -> new SpecialDeviceItem(SpecialDeviceItem.Kind.FAKE_SUPPLY));
    public static final RegistryObject<Item> PORTABLE_FLARE = ITEMS.register("portable_flare",
            () -> new SpecialDeviceItem(SpecialDeviceItem.Kind.FLARE));

    /**
     * These four are built by no-argument constructor references, so any properties come from
     * their own classes.
     */
    public static final RegistryObject<Item> MEDKIT = ITEMS.register("medkit", MedkitItem::new);
    public static final RegistryObject<Item> ADRENALINE = ITEMS.register("adrenaline", AdrenalineItem::new);
    public static final RegistryObject<Item> BALLISTIC_PLATE = ITEMS.register("ballistic_plate", BallisticPlateItem::new);
    public static final RegistryObject<Item> SUPPLY_HACKER = ITEMS.register("supply_hacker", SupplyHackerItem::new);

    /**
     * Each of these seven is a plain Item with default properties and no subclass.
     */
    public static final RegistryObject<Item> SCRAP_CIRCUIT = component("scrap_circuit");
    public static final RegistryObject<Item> REINFORCED_ALLOY_PLATE = component("reinforced_alloy_plate");
    public static final RegistryObject<Item> HIGH_VOLTAGE_COIL = component("high_voltage_coil");
    public static final RegistryObject<Item> PRESSURE_SENSOR_MODULE = component("pressure_sensor_module");
    public static final RegistryObject<Item> SIGNAL_AMPLIFIER = component("signal_amplifier");
    public static final RegistryObject<Item> PRECISION_SENSOR = component("precision_sensor");
    public static final RegistryObject<Item> ENCRYPTION_MODULE = component("encryption_module");

    /**
     * Each block item's id matches its block's id; blockItem does not check this, so keeping the
     * names aligned is left to these declarations.
     */
    public static final RegistryObject<Item> SIGNAL_JAMMER = blockItem("signal_jammer", ModBlocks.SIGNAL_JAMMER);
    public static final RegistryObject<Item> BATTERY_CHARGER = blockItem("battery_charger", ModBlocks.BATTERY_CHARGER);
    public static final RegistryObject<Item> ANKLE_TRAP = blockItem("ankle_trap", ModBlocks.ANKLE_TRAP);
    public static final RegistryObject<Item> WIRE_ALARM = blockItem("wire_alarm", ModBlocks.WIRE_ALARM);
    public static final RegistryObject<Item> SPIKE_TRAP = blockItem("spike_trap", ModBlocks.SPIKE_TRAP);
    public static final RegistryObject<Item> SHOCK_TRAP = blockItem("shock_trap", ModBlocks.SHOCK_TRAP);
    public static final RegistryObject<Item> SMOKE_TRAP = blockItem("smoke_trap", ModBlocks.SMOKE_TRAP);
    /**
     * Registered directly instead of through blockItem because it needs an anonymous subclass; the
     * block is still resolved inside the supplier.
     */
    public static final RegistryObject<Item> DECOY_CHEST_TRAP = ITEMS.register("decoy_chest_trap",
            () -> new BlockItem(ModBlocks.DECOY_CHEST_TRAP.get(), new Item.Properties()) {
                // Appends the same four fixed lines on every call, whatever the stack, level or
                // flag. The text is hard-coded with § colour codes rather than translation keys.
                @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
                    tooltip.add(Component.m_237113_("§6미끼 상자 전용 덫"));
                    tooltip.add(Component.m_237113_("§7들고 있으면 전용 아이템 UI가 표시됩니다."));
                    tooltip.add(Component.m_237113_("§7옆에 설치하면 바닐라처럼 큰 상자로 연결됩니다."));
                    tooltip.add(Component.m_237113_("§8뜨거운 함정 인챈트 적용 가능"));
                }
            });

    /**
     * The supply crate items follow the blockItem pattern, one per tier, in the same order as
     * ModBlocks.
     */
    public static final RegistryObject<Item> SUPPLY_COMMON = blockItem("supply_common", ModBlocks.SUPPLY_COMMON);
    public static final RegistryObject<Item> SUPPLY_ADVANCED = blockItem("supply_advanced", ModBlocks.SUPPLY_ADVANCED);
    public static final RegistryObject<Item> SUPPLY_RARE = blockItem("supply_rare", ModBlocks.SUPPLY_RARE);
    public static final RegistryObject<Item> SUPPLY_SPECIAL = blockItem("supply_special", ModBlocks.SUPPLY_SPECIAL);
    public static final RegistryObject<Item> SUPPLY_WAR = blockItem("supply_war", ModBlocks.SUPPLY_WAR);

    /**
     * Each call registers a new id; Forge's DeferredRegister rejects a second registration of the
     * same id.
     */
    private static RegistryObject<Item> component(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties()));
    }

    /**
     * Takes the RegistryObject and not the Block, so block.get() runs inside the supplier after
     * blocks are registered; reading it while this field is initialised would come too early.
     */
    private static RegistryObject<Item> blockItem(String id, RegistryObject<Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Builds a new terminal stack on each call and tags it with an owner entry taken from the
     * player through m_20148_. It does not place the stack anywhere, so the caller decides where
     * it goes.
     */
    public static ItemStack ownedTerminal(ServerPlayer player) {
        ItemStack stack = new ItemStack(PORTABLE_TERMINAL.get());
        // "owner" is the only tag entry written here, so any code that checks ownership must read
        // that same key.
        stack.m_41784_().m_128362_("owner", player.m_20148_());
        return stack;
    }

    private ModItems() {}
}
