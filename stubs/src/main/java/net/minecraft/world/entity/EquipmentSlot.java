// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot, written from this project's calls; not the real class.
package net.minecraft.world.entity;

// armorIndex is the slot's place in Inventory's armour list (feet 0 .. head 3); -1 for the hands.
public enum EquipmentSlot {
    MAINHAND(-1),
    OFFHAND(-1),
    FEET(0),
    LEGS(1),
    CHEST(2),
    HEAD(3);

    public final int armorIndex;

    EquipmentSlot(int armorIndex) {
        this.armorIndex = armorIndex;
    }
}
