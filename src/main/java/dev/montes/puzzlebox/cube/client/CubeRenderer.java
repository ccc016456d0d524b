/*
 * Draws a cube into an off-screen GUI texture. renderToTexture sets flat item lighting, turns the
 * state's animation fields into a face and a remaining angle, then tilts the pose by pitch and
 * yaw. It hands the cube to CubeGeometry.draw with full-bright light. A facelet string that fails
 * to parse draws a solved cube.
 */
package dev.montes.puzzlebox.cube.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.montes.puzzlebox.cube.logic.CubeState;
import dev.montes.puzzlebox.cube.logic.Face;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;

import org.joml.Quaternionf;

/** Renders a {@link CubeRenderState} cube into a GUI texture. */
public class CubeRenderer extends PictureInPictureRenderer<CubeRenderState> {
	/** The item GUI wants its own light, not the world's. */
	private static final int FULL_BRIGHT = 15728880;

	public CubeRenderer(MultiBufferSource.BufferSource bufferSource) {
		super(bufferSource);
	}

	@Override
	public Class<CubeRenderState> getRenderStateClass() {
		return CubeRenderState.class;
	}

	@Override
	protected String getTextureLabel() {
		return "puzzlebox cube";
	}

	@Override
	protected float getTranslateY(int height, int guiScale) {
		// Center the cube vertically in the texture
		return height / 2f;
	}

	@Override
	protected void renderToTexture(CubeRenderState state, PoseStack poseStack) {
		// Flat item lighting for the GUI render.
		Minecraft.getInstance().gameRenderer.getLighting().setupFor(Lighting.Entry.ITEMS_FLAT);

		// An out-of-range face index, such as -1, gives null, which CubeGeometry.draw treats as no
		// animation.
		Face animated = state.animFace() >= 0 && state.animFace() < Face.values().length
				? Face.values()[state.animFace()] : null;
		// This is the turn still left to show: progress 0.25 with two quarters gives 0.75 * 90 * 2
		// = 135 degrees, falling to 0 at progress 1.
		float pendingDegrees = animated == null ? 0f
				: (1f - state.animProgress()) * 90f * state.animQuarters();

		// Pitch is applied before yaw, so the yaw spins the cube about its own vertical axis
		// inside the tilt.
		poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(state.pitch())));
		poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(state.yaw())));

		VertexConsumer buffer = bufferSource.getBuffer(RenderTypes.entitySolid(CubeGeometry.STICKER_TEXTURE));
		CubeGeometry.draw(buffer, poseStack, parse(state.facelets()),
				animated, state.animLayer(), pendingDegrees,
				state.highlightFace(), state.highlightPos(), FULL_BRIGHT);
	}

	/** A malformed facelet string draws solved instead of failing. */
	private static CubeState parse(String facelets) {
		try {
			return CubeState.fromCompact(facelets);
		} catch (IllegalArgumentException e) {
			return CubeState.solved();
		}
	}
}
