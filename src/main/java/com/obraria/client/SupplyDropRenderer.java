/*
 * Renders a falling supply drop as the crate block for its tier, hanging by four cords under a
 * canopy built from scaled block models. While the drop falls it sways and the crate is drawn.
 * Once the entity reports collapsing, the crate is skipped, and collapse ticks drive the canopy
 * lower, flatter and wider while the cords fade and then vanish. Each nested transform on the
 * given pose stack is paired and undone before the base renderer is called.
 */
package com.obraria.client;

import com.obraria.registry.ModBlocks;
import com.obraria.supply.SupplyCrateBlock;
import com.obraria.supply.SupplyDropEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class SupplyDropRenderer extends EntityRenderer<SupplyDropEntity> {
    public SupplyDropRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.65F;
        this.f_114478_ = 0.75F;
    }

    @Override
    public void m_7392_(SupplyDropEntity entity, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Collapse progress runs from 0 to 1 over 18 ticks, including the partial tick; 9 ticks
        // gives 0.5, and anything past 18 stays at 1.
        float collapse = Mth.m_14036_((entity.getCollapseTicks() + partialTick) / 18.0F, 0.0F, 1.0F);
        // Sway is only non-zero before the collapse, so the rotation below leaves a collapsing
        // canopy upright.
        float sway = entity.isCollapsing() ? 0.0F : Mth.m_14031_((entity.f_19797_ + partialTick) * 0.16F) * 5.5F;
        poseStack.m_252781_(Axis.f_252403_.m_252977_(sway));

        if (!entity.isCollapsing()) {
            renderCrate(entity.getTier(), poseStack, buffer, packedLight);
        }

        // The canopy sinks, flattens and spreads as the collapse progresses
        float canopyY = 2.72F - collapse * 2.15F;
        // As canopyY goes from 2.72 at collapse 0 to 0.57 at 1, the height scale goes from 1 down
        // to 0.12 and the spread from 1 to 1.25; at 0.5 the canopy sits at 1.645, 0.56 tall and
        // 1.125 wide.
        float canopyScaleY = Math.max(0.08F, 1.0F - collapse * 0.88F);
        float canopySpread = 1.0F + collapse * 0.25F;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, canopyY, 0.0D);
        poseStack.m_85841_(canopySpread, canopyScaleY, canopySpread);
        renderCanopy(poseStack, buffer, packedLight);
        poseStack.m_85849_();

        // Cords stop once collapse reaches 0.94, about 17 ticks in; they use the outer pose, so
        // the canopy scale does not stretch them.
        if (collapse < 0.94F) renderCords(poseStack, buffer, canopyY, collapse);

        // Restored before the base call so that the base renderer sees the pose it was given,
        // without the sway.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void renderCrate(SupplyCrateBlock.Tier tier, PoseStack poseStack,
                                    MultiBufferSource buffer, int packedLight) {
        BlockState state = switch (tier) {
            case COMMON -> ModBlocks.SUPPLY_COMMON.get().m_49966_();
            case ADVANCED -> ModBlocks.SUPPLY_ADVANCED.get().m_49966_();
            case RARE -> ModBlocks.SUPPLY_RARE.get().m_49966_();
            case SPECIAL -> ModBlocks.SUPPLY_SPECIAL.get().m_49966_();
            case WAR -> ModBlocks.SUPPLY_WAR.get().m_49966_();
        };
        poseStack.m_85836_();
        // The block model spans one block from its corner, so shifting half a block in x and z
        // centres it on the entity.
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
        Minecraft.m_91087_().m_91289_().m_110912_(
                state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    private static void renderCanopy(PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockState green = Blocks.f_50503_.m_49966_();
        BlockState dark = Blocks.f_152544_.m_49966_();
        BlockState yellow = Blocks.f_50494_.m_49966_();

        // Parts are placed in canopy space before the caller's canopy scale applies: a 1.55 square
        // base, four side panels offset 0.90 each way and set 0.06 lower, a 1.12 layer at 0.18,
        // four corner pieces at 0.60 and a small cap at 0.36.
        renderPart(dark, poseStack, buffer, packedLight, 0.0F, 0.0F, 0.0F, 1.55F, 0.22F, 1.55F);
        renderPart(green, poseStack, buffer, packedLight, -0.90F, -0.06F, 0.00F, 0.72F, 0.18F, 1.34F);
        renderPart(green, poseStack,  buffer, packedLight, 0.90F, -0.06F, 0.00F, 0.72F, 0.18F, 1.34F);
        renderPart(green, poseStack,  buffer, packedLight, 0.00F, -0.06F, -0.90F, 1.34F, 0.18F, 0.72F);
        renderPart(green, poseStack,  buffer, packedLight, 0.00F, -0.06F, 0.90F, 1.34F, 0.18F, 0.72F);
        renderPart(green, poseStack,  buffer, packedLight, 0.00F, 0.18F, 0.00F, 1.12F, 0.20F, 1.12F);
        renderPart(dark, poseStack,  buffer, packedLight, -0.60F, 0.11F, -0.60F, 0.62F, 0.18F, 0.62F);
        renderPart(dark, poseStack,  buffer, packedLight,  0.60F, 0.11F, -0.60F, 0.62F, 0.18F, 0.62F);
        renderPart(dark, poseStack,  buffer, packedLight, -0.60F, 0.11F,  0.60F, 0.62F, 0.18F, 0.62F);
        renderPart(dark, poseStack,  buffer, packedLight,  0.60F, 0.11F,  0.60F, 0.62F, 0.18F, 0.62F);
        renderPart(yellow, poseStack,  buffer, packedLight, 0.00F, 0.36F, 0.00F, 0.42F, 0.13F, 0.42F);
    }

    private static void renderPart(BlockState state, PoseStack poseStack, MultiBufferSource buffer,
                                   int packedLight, float x, float y, float z,
                                   float sx, float sy, float sz) {
        poseStack.m_85836_();
        // x and z give the part's centre and y gives its bottom; x 0.90 with width 0.72 spans 0.54
        // to 1.26.
        poseStack.m_252880_(x - sx * 0.5F, y, z - sz * 0.5F);
        poseStack.m_85841_(sx, sy, sz);
        Minecraft.m_91087_().m_91289_().m_110912_(
                state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    private static void renderCords(PoseStack poseStack, MultiBufferSource buffer, float canopyY,
                                    float collapse) {
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Cords fade as collapse grows; at 0.5 the alpha byte becomes 127, and near the 0.94
        // cut-off it is about 15.
        float alpha = 1.0F - collapse;
        // Top ends follow canopyY by hand but keep the unspread 1.12 offset, since this pose lacks
        // the canopy transform; index i joins each top corner to the bottom corner with the same
        // signs.
        float[][] top = {
                {-1.12F, canopyY - 0.04F, -1.12F},
                {1.12F, canopyY - 0.04F, -1.12F},
                {-1.12F, canopyY - 0.04F, 1.12F},
                {1.12F, canopyY - 0.04F, 1.12F}
        };
        float[][] bottom = {
                {-0.42F, 0.90F, -0.42F},
                {0.42F, 0.90F, -0.42F},
                {-0.42F, 0.90F, 0.42F},
                {0.42F, 0.90F, 0.42F}
        };
        for (int i = 0; i < 4; i++) {
            line(lines, matrix, normal, top[i][0], top[i][1], top[i][2],
                    bottom[i][0], bottom[i][1], bottom[i][2], alpha);
        }
    }

    private static void line(VertexConsumer out, Matrix4f matrix, Matrix3f normal, float x1, float y1,
                             float z1, float x2, float y2, float z2, float alpha) {
        // Each call adds one segment as two vertices that share a fixed colour, the fading alpha
        // and an upward normal.
        out.m_252986_(matrix, x1, y1, z1).m_6122_(92, 72, 49, (int)(255.0F * alpha)).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
        out.m_252986_(matrix, x2, y2, z2).m_6122_(92, 72, 49, (int)(255.0F * alpha)).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(SupplyDropEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
