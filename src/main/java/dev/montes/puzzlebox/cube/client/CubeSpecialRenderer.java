package dev.montes.puzzlebox.cube.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.cube.CubeData;
import dev.montes.puzzlebox.cube.logic.CubeState;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Renders the cube item itself as real geometry, built from the facelets
 * stored on the stack. A missing or unreadable state draws a solved cube.
 */
public class CubeSpecialRenderer implements SpecialModelRenderer<String> {

	/**
	 * SCALE × 3 and HALF × 2 both give 0.95, so the extents match the drawn cube only while these
	 * agree.
	 */
	private static final float SCALE = 0.31666666f;
	private static final float HALF = 0.475f;

	@Override
	public @Nullable String extractArgument(ItemStack stack) {
		// A stack with no cube component renders as solved.
		CubeData data = stack.get(PuzzleBoxRegistry.CUBE_STATE);
		return data == null ? CubeData.SOLVED.facelets() : data.facelets();
	}

	@Override
	public void submit(@Nullable String facelets, PoseStack poseStack, SubmitNodeCollector collector,
					   int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
		CubeState cube = parse(facelets);
		poseStack.pushPose();
		// Centre in the block before scaling so the cube shrinks toward the middle, not toward a
		// corner.
		poseStack.translate(0.5f, 0.5f, 0.5f);
		poseStack.scale(SCALE, SCALE, SCALE);
		collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(CubeGeometry.STICKER_TEXTURE),
				(pose, buffer) -> CubeGeometry.drawStatic(buffer, pose, cube, -1, -1, lightCoords));
		poseStack.popPose();
	}

	public void getExtents(Consumer<Vector3fc> output) {
		// Corners of the cube's bounds, around the block centre.
		for (int i = 0; i < 8; i++) {
			output.accept(new Vector3f(
					0.5f + ((i & 1) == 0 ? -HALF : HALF),
					0.5f + ((i & 2) == 0 ? -HALF : HALF),
					0.5f + ((i & 4) == 0 ? -HALF : HALF)));
		}
	}

	private static CubeState parse(@Nullable String facelets) {
		if (facelets == null) return CubeState.solved();
		try {
			return CubeState.fromCompact(facelets);
		} catch (IllegalArgumentException e) {
			return CubeState.solved();
		}
	}

	/**
	 * A parameterless renderer, so the map codec is a unit: the bake step only
	 * needs an instance, and the bake context carries nothing this one uses.
	 */
	public record Unbaked() implements SpecialModelRenderer.Unbaked<String> {

		public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

		@Override
		public MapCodec<Unbaked> type() {
			return MAP_CODEC;
		}

		@Override
		public SpecialModelRenderer<String> bake(SpecialModelRenderer.BakingContext context) {
			return new CubeSpecialRenderer();
		}
	}
}
