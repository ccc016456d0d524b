package dev.montes.puzzlebox.cube.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.cube.logic.CubeState;
import dev.montes.puzzlebox.cube.logic.Face;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/**
 * Shared cube geometry for the item GUI ({@link CubeRenderer}) and the in-world block
 * ({@link CubeBlockRenderer}) — colors, the 26-cubie body with its stickers, and the
 * highlight behind the hovered sticker. Callers pass the vertex consumer.
 */
public final class CubeGeometry {
	public static final Identifier STICKER_TEXTURE = PuzzleBoxRegistry.id("textures/gui/sticker.png");

	/** Half-width of a cubie's body quad. */
	private static final float BODY = 0.5f;
	/** Half-width of a sticker quad. */
	private static final float STICKER_HALF = 0.4f;
	/** Half-width of the highlight quad drawn behind a sticker. */
	private static final float HIGHLIGHT_HALF = 0.47f;
	/** How far a sticker sits above the body surface. */
	private static final float STICKER_LIFT = 0.002f;

	private static final int BODY_COLOR = 0xFF141414;
	/**
	 * -1 is 0xFFFFFFFF, opaque white.
	 */
	private static final int HIGHLIGHT_COLOR = -1;

	private CubeGeometry() {
	}

	/** The sticker paint for each face. */
	public static int colorOf(Face face) {
		return switch (face) {
			case U -> 0xFFF2F2F2; // white
			case D -> 0xFFFFD500; // yellow
			case F -> 0xFF009E60; // green
			case B -> 0xFF0051BA; // blue
			case R -> 0xFFC41E3A; // red
			case L -> 0xFFFF5800; // orange
		};
	}

	/** Fixed per-face brightness factor applied to sticker colors. */
	private static float shadeOf(Face face) {
		return switch (face) {
			case U -> 1.0f;
			case D -> 0.6f;
			case F, B -> 0.86f;
			case R, L -> 0.72f;
		};
	}

	private static int shade(int color, float factor) {
		// >>> keeps alpha as 0..255 instead of sign-extending it; alpha is never shaded.
		int a = color >>> 24;
		// Factors must stay at or below 1 or a channel passes 255 and spills into the next;
		// shadeOf gives 0.6..1. Example: red 0xFFC41E3A at 0.72 gives 141, 22, 42, i.e.
		// 0xFF8D162A.
		int r = Math.round(((color >> 16) & 0xFF) * factor);
		int g = Math.round(((color >> 8) & 0xFF) * factor);
		int b = Math.round((color & 0xFF) * factor);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Draws all 26 cubies, rotating those in layer {@code animLayer} along {@code animated}'s normal
	 * by {@code pendingDegrees}. A {@code null animated} draws the cube static; a {@code -1}
	 * highlight disables the highlight.
	 */
	public static void draw(VertexConsumer buffer, PoseStack ps, CubeState cube,
			Face animated, int animLayer, float pendingDegrees,
			int highlightFace, int highlightPos, int light) {
		// A null face leaves axis null, so no cubie is rotated.
		int[] axis = animated == null ? null : animated.normal();
		for (int x = -1; x <= 1; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -1; z <= 1; z++) {
					// The center cubie is never visible, leaving 26.
					if (x == 0 && y == 0 && z == 0) continue;
					int[] cubie = {x, y, z};
					// Pushed per cubie so one cubie's rotation never carries into the next.
					ps.pushPose();
					if (axis != null && pendingDegrees != 0f
							&& (x * axis[0] + y * axis[1] + z * axis[2]) == animLayer) {
						ps.mulPose(new Quaternionf().rotateAxis(
								(float) Math.toRadians(pendingDegrees), axis[0], axis[1], axis[2]));
					}
					drawCubie(buffer, ps, cube, cubie, highlightFace, highlightPos, light);
					ps.popPose();
				}
			}
		}
	}

	/** Draws all 26 cubies without animation, in a single pose. */
	public static void drawStatic(VertexConsumer buffer, PoseStack.Pose pose, CubeState cube,
			int highlightFace, int highlightPos, int light) {
		// Same cubie loop as draw, but with one shared pose and no rotation.
		for (int x = -1; x <= 1; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -1; z <= 1; z++) {
					if (x == 0 && y == 0 && z == 0) continue;
					drawCubie(buffer, pose, cube, new int[]{x, y, z}, highlightFace, highlightPos, light);
				}
			}
		}
	}

	private static void drawCubie(VertexConsumer buffer, PoseStack ps, CubeState cube, int[] cubie,
			int highlightFace, int highlightPos, int light) {
		drawCubie(buffer, ps.last(), cube, cubie, highlightFace, highlightPos, light);
	}

	private static void drawCubie(VertexConsumer buffer, PoseStack.Pose pose, CubeState cube, int[] cubie,
			int highlightFace, int highlightPos, int light) {
		float cx = cubie[0], cy = cubie[1], cz = cubie[2];
		for (Face face : Face.values()) {
			int[] n = face.normal();
			// The body is drawn on all six sides, including inner ones, so a turning layer shows
			// dark body rather than gaps.
			quad(buffer, pose, cx, cy, cz, n, face.uAxis(), face.vAxis(), BODY, BODY, BODY_COLOR, light);
			// Stickers go only where this cubie lies in the face's outer layer.
			if (!face.inLayer(cubie)) continue;
			int pos = face.posOf(cubie);
			// ordinal is never negative, so a -1 highlightFace matches nothing.
			if (face.ordinal() == highlightFace && pos == highlightPos) {
				// A slightly larger white quad just under the sticker frames the hovered sticker.
				quad(buffer, pose, cx, cy, cz, n, face.uAxis(), face.vAxis(), 0.501f, HIGHLIGHT_HALF, HIGHLIGHT_COLOR, light);
			}
			// Lifts stack body 0.5, highlight 0.501, sticker 0.502, so each lies in front of the
			// one below; the highlight's 0.47 half-width leaves a 0.07 border around the 0.4
			// sticker.
			quad(buffer, pose, cx, cy, cz, n, face.uAxis(), face.vAxis(), BODY + STICKER_LIFT, STICKER_HALF,
					shade(colorOf(cube.colorAt(face, pos)), shadeOf(face)), light);
		}
	}

	private static void quad(VertexConsumer buffer, PoseStack.Pose pose, float cx, float cy, float cz,
			int[] n, int[] u, int[] v, float lift, float half, int color, int light) {
		float px = cx + n[0] * lift, py = cy + n[1] * lift, pz = cz + n[2] * lift;
		// Corners go round the square in a fixed order so every quad winds the same way; b = -half
		// takes texture v = 1, so the texture's top lies toward +v.
		corner(buffer, pose, px, py, pz, u, v, -half, -half, n, color, 0, 1, light);
		corner(buffer, pose, px, py, pz, u, v, half, -half, n, color, 1, 1, light);
		corner(buffer, pose, px, py, pz, u, v, half, half, n, color, 1, 0, light);
		corner(buffer, pose, px, py, pz, u, v, -half, half, n, color, 0, 0, light);
	}

	private static void corner(VertexConsumer buffer, PoseStack.Pose pose, float px, float py, float pz,
			int[] u, int[] v, float a, float b, int[] n, int color, float texU, float texV, int light) {
		buffer.addVertex(pose, px + u[0] * a + v[0] * b, py + u[1] * a + v[1] * b, pz + u[2] * a + v[2] * b)
				.setColor(color)
				.setUv(texU, texV)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(light)
				.setNormal(pose, n[0], n[1], n[2]);
	}
}
