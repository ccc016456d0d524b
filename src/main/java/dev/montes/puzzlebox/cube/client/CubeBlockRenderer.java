package dev.montes.puzzlebox.cube.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.montes.puzzlebox.cube.RubiksCubeBlockEntity;
import dev.montes.puzzlebox.cube.logic.CubeState;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renders {@link RubiksCubeBlockEntity} in the world. Submits a {@link SubmitNodeCollector#submitCustomGeometry}
 * callback per cube that draws the static cube with the sticker texture; the {@code -1}s disable the
 * highlight.
 */
public class CubeBlockRenderer implements BlockEntityRenderer<RubiksCubeBlockEntity, CubeBlockRenderState> {
	/** World-space: 0.625 blocks per side. */
	private static final float WIDTH = 0.625f;
	/** Geometry is unit-sized; scale world-space down to {@link #WIDTH} at submit. */
	private static final float SCALE = WIDTH / 3f;

	public CubeBlockRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public CubeBlockRenderState createRenderState() {
		return new CubeBlockRenderState();
	}

	@Override
	public void extractRenderState(RubiksCubeBlockEntity blockEntity, CubeBlockRenderState state,
			float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
		BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, breakProgress);
		// submit only receives the render state, so the facelets must be copied here while the
		// block entity is at hand.
		state.facelets = blockEntity.data().facelets();
	}

	@Override
	public void submit(CubeBlockRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		// Parsed once per submit, outside the callback, so the callback only draws.
		CubeState cube = parse(state.facelets);
		poseStack.pushPose();
		// Center the cube horizontally and rest its bottom on the block floor.
		poseStack.translate(0.5f, 0.3125f, 0.5f);
		// The body spans -1.5..1.5 units; times SCALE (0.625/3) that is ±0.3125 blocks, which is
		// why the lift above is 0.3125.
		poseStack.scale(SCALE, SCALE, SCALE);
		collector.submitCustomGeometry(
				poseStack,
				RenderTypes.entitySolid(CubeGeometry.STICKER_TEXTURE),
				(pose, buffer) -> CubeGeometry.drawStatic(buffer, pose, cube, -1, -1, state.lightCoords));
		poseStack.popPose();
	}

	/** A malformed facelet string renders solved rather than erroring. */
	private static CubeState parse(String facelets) {
		try {
			return CubeState.fromCompact(facelets);
		} catch (IllegalArgumentException e) {
			return CubeState.solved();
		}
	}
}
