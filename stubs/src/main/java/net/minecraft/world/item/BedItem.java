// Stand-in for Minecraft's net.minecraft.world.item.BedItem, written from this project's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

// Places the foot; the bed block then sets its head (BedBlock.setPlacedBy).
public class BedItem extends BlockItem {
    public BedItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
