package dev.montes.puzzlebox.cube.client;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

/**
 * One frame of the cube on {@link CubeScreen}: the facelets, the view angle, the turn in progress
 * ({@code animFace} -1 for none) and the highlighted sticker ({@code highlightFace} -1 for none).
 */
public record CubeRenderState(
		String facelets, float yaw, float pitch,
		int animFace, int animQuarters, int animLayer, float animProgress,
		int highlightFace, int highlightPos,
		int x0, int y0, int x1, int y1, float scale,
		Matrix3x2f pose, @Nullable ScreenRectangle scissorArea) implements PictureInPictureRenderState {

	/**
	 * The screen area is spanned by the corners x0,y0 and x1,y1 and narrowed by the scissor area
	 * when one is set.
	 */
	@Override
	public @Nullable ScreenRectangle bounds() {
		return PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissorArea);
	}
}
