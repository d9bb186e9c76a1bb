// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext, written from this project's calls; not the real class.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

// Where a block item would go: the clicked block when it can be replaced (air, water), else the
// block next to the clicked face.
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.m_8083_();
        this.replaceClicked = m_43725_().m_8055_(clicked).canBeReplaced();
        this.pos = replaceClicked ? clicked : clicked.m_121945_(getClickedFace());
    }

    @Override
    public BlockPos m_8083_() {
        return pos;
    }

    public boolean canPlace() {
        return replaceClicked || m_43725_().m_8055_(pos).canBeReplaced();
    }
}
