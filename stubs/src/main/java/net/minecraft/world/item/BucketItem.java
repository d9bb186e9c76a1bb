// Stand-in for Minecraft's net.minecraft.world.item.BucketItem, written from this project's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

// A bucket holding a liquid block (null: the empty bucket, which picks nothing up here).
public class BucketItem extends Item {
    private final Block content;

    public BucketItem(Block content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    // Empties into the clicked block if it can be replaced, else into the one next to the face.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (content == null) return InteractionResult.PASS;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).canBeReplaced()) pos = pos.m_121945_(context.getClickedFace());
        if (!level.m_8055_(pos).canBeReplaced() || !level.m_7731_(pos, content.m_49966_(), 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        if (player != null && !player.m_150110_().f_35937_) player.setItemInHand(context.getHand(), new ItemStack(Items.f_42446_));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
