// Stand-in for Forge's net.minecraftforge.event.entity.item.ItemTossEvent, written from this project's calls; not the real class.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A player throws an item out; cancelled, the item is not dropped. */
@Cancelable
public class ItemTossEvent extends ItemEvent {
    public ItemTossEvent(ItemEntity entityItem) {
        super(entityItem);
    }
}
