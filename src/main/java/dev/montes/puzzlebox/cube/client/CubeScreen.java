/*
 * Shows the cube held in one hand and turns it. Each frame reads the cube state from the item,
 * syncs local bookkeeping, then draws either the 3D view or a flat net, plus labels and swipe
 * arrows. Keys, swipes, arrow clicks and undo all go through sendMove or undo. These push onto an
 * undo stack and an animation queue before sending a payload. When the item's facelets later
 * change, trackChanges takes the oldest queued move as the turn to animate. A new start time
 * clears both queues.
 */
package dev.montes.puzzlebox.cube.client;

import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.cube.CubeData;
import dev.montes.puzzlebox.cube.CubeNetworking;
import dev.montes.puzzlebox.cube.logic.CubeProjection;
import dev.montes.puzzlebox.cube.logic.CubeState;
import dev.montes.puzzlebox.cube.logic.Face;
import dev.montes.puzzlebox.cube.logic.Move;
import dev.montes.puzzlebox.cube.logic.Swipe;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.lwjgl.glfw.GLFW;

/**
 * Screen for turning the cube held in one hand. Turns are sent to the server
 * and animated once the item's state changes; the view angle and the flat
 * view toggle live client side only. The timer shown is re-computed locally
 * from the item's start time.
 */
public class CubeScreen extends Screen {

	/**
	 * Side of the square 3D view, in GUI pixels. Divided by VIEW_UNITS it gives the scale of the
	 * projection, about 28.3 pixels per cube unit.
	 */
	private static final int VIEW_SIZE = 170;
	private static final float VIEW_UNITS = 6f;
	/**
	 * Length of one turn animation. trackChanges drops the current turn once this much time has
	 * passed.
	 */
	private static final long TURN_MILLIS = 140L;
	/** Minimum drag, in GUI pixels, before it resolves to a move. */
	private static final double SWIPE_THRESHOLD = 18d;
	private static final int LEFT_BUTTON = 0;
	private static final int RIGHT_BUTTON = 1;
	/**
	 * Half the side of an arrow head's square. Hit testing adds a one-pixel border, so a head
	 * answers within 9 pixels on each axis.
	 */
	private static final int ARROW_HALF = 8;
	/**
	 * ARROW_TAIL and ARROW_HEAD are distances in pixels from the selected square's centre along
	 * the arrow's screen direction.
	 */
	private static final float ARROW_TAIL = 16f;
	private static final float ARROW_HEAD = 46f;
	/** Dots between the tail of an arrow and its head. */
	private static final int ARROW_DOTS = 5;
	private static final int BUTTON_WIDTH = 84;
	private static final int BUTTON_HEIGHT = 20;
	/**
	 * ARGB fill over the whole screen, with 0xC0 alpha.
	 */
	private static final int BACKDROP = 0xC0101010;

	private final InteractionHand hand;
	/**
	 * Undo stack of sent moves: push and pop both work at the front, so undo takes the most recent
	 * move.
	 */
	private final Deque<Move> sent = new ArrayDeque<>();
	/** Moves sent but not yet animated, oldest first; each drives one turn. */
	private final Deque<Move> awaitingAnimation = new ArrayDeque<>();
	/**
	 * Both angles are in degrees. Pitch is clamped to -89..89 wherever it changes; yaw is never
	 * wrapped.
	 */
	private float yaw = -30f;
	private float pitch = 18f;
	private boolean flatView;
	/**
	 * Starts null, so the first frame always counts as a facelet change. With an empty queue it
	 * then shows no turn.
	 */
	private String lastFacelets;
	/**
	 * Sentinel start time, so the first frame always takes the start-time branch of trackChanges
	 * and resets the queues.
	 */
	private long lastSeenStart = Long.MIN_VALUE;
	/**
	 * Move being animated, or null when nothing is turning.
	 */
	private Move turning;
	private long turnStartMillis;
	/**
	 * Square under a held left button while a swipe can still fire. It is cleared on release or
	 * after one move.
	 */
	private CubeProjection.Hit grabbed;
	private double grabX;
	private double grabY;
	private CubeProjection.Hit hovered;
	/** Square picked by the last left click; arrows are drawn around it. */
	private CubeProjection.Hit selected;
	private int lastMouseX;
	private int lastMouseY;

	public CubeScreen(InteractionHand hand) {
		super(Component.translatable("screen.puzzlebox.cube"));
		this.hand = hand;
	}

	/**
	 * Falls back to an empty stack when there is no client player. The send methods then do
	 * nothing.
	 */
	private ItemStack stack() {
		return minecraft == null || minecraft.player == null ? ItemStack.EMPTY : minecraft.player.getItemInHand(hand);
	}

	/**
	 * An empty hand or a stack without the component both read as a solved cube.
	 */
	private CubeData data() {
		ItemStack stack = stack();
		if (stack.isEmpty()) return CubeData.SOLVED;
		return stack.getOrDefault(PuzzleBoxRegistry.CUBE_STATE, CubeData.SOLVED);
	}

	private boolean mainHand() {
		return hand == InteractionHand.MAIN_HAND;
	}

	@Override
	protected void init() {
		// The three buttons sit in one centred row at the bottom edge of the view: 3*84 + 2*6 =
		// 264 pixels wide.
		int buttonsY = this.height / 2 + VIEW_SIZE / 2 - 4;
		int spacing = 6;
		int totalWidth = BUTTON_WIDTH * 3 + spacing * 2;
		int left = (this.width - totalWidth) / 2;
		addRenderableWidget(Button.builder(Component.translatable("screen.puzzlebox.scramble"), b -> sendAction(CubeNetworking.ActionPayload.SCRAMBLE))
				.bounds(left, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
		addRenderableWidget(Button.builder(Component.translatable("screen.puzzlebox.undo"), b -> undo())
				.bounds(left + BUTTON_WIDTH + spacing, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
		addRenderableWidget(Button.builder(Component.translatable("screen.puzzlebox.reset"), b -> sendAction(CubeNetworking.ActionPayload.RESET))
				.bounds(left + (BUTTON_WIDTH + spacing) * 2, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Kept so drawArrows, which gets no mouse coordinates, can light the arrow under the
		// cursor.
		lastMouseX = mouseX;
		lastMouseY = mouseY;
		CubeData data = data();
		// Must run before drawing so turning and progress match the item's current state.
		trackChanges(data);
		graphics.fill(0, 0, this.width, this.height, BACKDROP);
		if (flatView) {
			hovered = null;
			drawNet(graphics, data.state());
		} else {
			// Highlight priority: the selected square, then the grabbed one, then whatever lies
			// under the mouse.
			hovered = selected != null ? selected : (grabbed != null ? grabbed : projection().pick(mouseX, mouseY));
			submitCube(graphics, data);
		}
		drawLabels(graphics, data);
		drawArrows(graphics);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	private void trackChanges(CubeData data) {
		// A changed start time means the server state no longer follows the queued moves, so they
		// are dropped.
		if (data.startedAt() != lastSeenStart) {
			lastSeenStart = data.startedAt();
			sent.clear();
			awaitingAnimation.clear();
			turning = null;
		}
		// Each facelet change is taken as the result of the oldest queued move, animated from now.
		// If the queue is empty, turning becomes null and the change appears without a turn.
		if (!data.facelets().equals(lastFacelets)) {
			lastFacelets = data.facelets();
			turning = awaitingAnimation.pollFirst();
			turnStartMillis = System.currentTimeMillis();
		}
		if (turning != null && System.currentTimeMillis() - turnStartMillis >= TURN_MILLIS) turning = null;
	}

	private void submitCube(GuiGraphicsExtractor graphics, CubeData data) {
		int centerX = this.width / 2;
		int centerY = this.height / 2 - 10;
		int half = VIEW_SIZE / 2;
		float progress = 1f;
		if (turning != null) {
			// Cubic ease-out on the clamped fraction t. For example, t = 0.5 gives progress 1 -
			// 0.125 = 0.875.
			float t = Mth.clamp((System.currentTimeMillis() - turnStartMillis) / (float) TURN_MILLIS, 0f, 1f);
			progress = 1f - (1f - t) * (1f - t) * (1f - t);
		}
		// -1 for a face index means no turn or no highlight. The 0/1 argument is 0 only for a
		// middle-slice turn. The bounds and scale match those used by projection().
		graphics.guiRenderState.addPicturesInPictureState(new CubeRenderState(
				data.facelets(), yaw, pitch,
				turning == null ? -1 : turning.face().ordinal(),
				turning == null ? 0 : turning.quarters(),
				turning != null && turning.middle() ? 0 : 1,
				progress,
				hovered == null ? -1 : hovered.face().ordinal(),
				hovered == null ? -1 : hovered.pos(),
				centerX - half, centerY - half,
				centerX + half, centerY + half,
				VIEW_SIZE / VIEW_UNITS,
				new Matrix3x2f(),
				null
		));
	}

	/** Face positions in the cross-shaped net used by flat view (0..11, 0..8). */
	private static final int CELL = 14;
	/**
	 * The net is 12 by 9 cells of 14 pixels, 168 by 126 in all. NET_ORIGIN is indexed by face
	 * ordinal and holds the column and row of each face's top-left cell.
	 */
	private static final int NET_COLUMNS = 12;
	private static final int NET_ROWS = 9;
	private static final int[][] NET_ORIGIN = new int[6][];

	static {
		// L, F, R and B form the middle row, with U above F and D below it.
		NET_ORIGIN[Face.U.ordinal()] = new int[] {3, 0};
		NET_ORIGIN[Face.L.ordinal()] = new int[] {0, 3};
		NET_ORIGIN[Face.F.ordinal()] = new int[] {3, 3};
		NET_ORIGIN[Face.R.ordinal()] = new int[] {6, 3};
		NET_ORIGIN[Face.B.ordinal()] = new int[] {9, 3};
		NET_ORIGIN[Face.D.ordinal()] = new int[] {3, 6};
	}

	/** Flat cross-shaped net showing all six faces at once. */
	private void drawNet(GuiGraphicsExtractor graphics, CubeState cube) {
		// Centred on the same point as the 3D view, height/2 - 10, so half the net's 126 pixels
		// lies above it.
		int left = (this.width - NET_COLUMNS * CELL) / 2;
		int top = this.height / 2 - 10 - NET_ROWS * CELL / 2;
		for (Face face : Face.values()) {
			int[] origin = NET_ORIGIN[face.ordinal()];
			for (int pos = 0; pos < 9; pos++) {
				// Facelet positions are row-major: pos 5 is column 2, row 1 of the face's 3 by 3
				// block.
				int cellX = left + (origin[0] + pos % 3) * CELL;
				int cellY = top + (origin[1] + pos / 3) * CELL;
				// A black cell with the colour inset one pixel on each side leaves a one-pixel
				// grid line.
				graphics.fill(cellX, cellY, cellX + CELL, cellY + CELL, 0xFF000000);
				graphics.fill(cellX + 1, cellY + 1, cellX + CELL - 1, cellY + CELL - 1, CubeGeometry.colorOf(cube.colorAt(face, pos)));
			}
		}
	}

	private void drawLabels(GuiGraphicsExtractor graphics, CubeData data) {
		int centerX = this.width / 2;
		// A solved cube shows a green solved label. Otherwise it shows the move count and the
		// locally computed elapsed time.
		boolean solved = data.state().isSolved();
		graphics.centeredText(this.font, this.title, centerX, this.height / 2 - VIEW_SIZE / 2 - 26, 0xFFFFFFFF);
		Component status = solved
				? Component.translatable("screen.puzzlebox.solved")
				: Component.translatable("screen.puzzlebox.progress", data.moves(), CubeNetworking.formatTime(elapsed(data)));
		graphics.centeredText(this.font, status, centerX, this.height / 2 - VIEW_SIZE / 2 - 14, solved ? 0xFF8AE68A : 0xFFDDDDDD);
		// Starts just below the button row: the button top, plus its height, plus 8 pixels.
		int helpY = this.height / 2 + VIEW_SIZE / 2 - 4 + BUTTON_HEIGHT + 8;
		graphics.centeredText(this.font, Component.translatable("screen.puzzlebox.keys.view"), centerX, helpY, 0xFFCCCCCC);
		graphics.centeredText(this.font, Component.translatable("screen.puzzlebox.keys.faces"), centerX, helpY + 12, 0xFF888888);
		graphics.centeredText(this.font, Component.translatable("screen.puzzlebox.keys.extra"), centerX, helpY + 23, 0xFF888888);
	}

	/** Move for one of the four swipe directions of the selected square's face. */
	private Move arrowMove(int index) {
		// Needs a non-null selection and an index of 0 to 3. Callers test the result for null
		// before labelling or sending it.
		return Swipe.resolve(selected.face(), selected.cubie(), Swipe.directions(selected.face())[index]);
	}

	/** Centre of the hit square, in GUI pixels. */
	private float[] selectedCentre() {
		int[] cubie = selected.cubie();
		int[] n = selected.face().normal();
		// Shifts the cubie's position half a unit along the face normal before projecting it.
		return projection().project(cubie[0] + n[0] * 0.5f, cubie[1] + n[1] * 0.5f, cubie[2] + n[2] * 0.5f);
	}

	/** Direction the selected square moves under an arrow's turn, as a unit vector on screen. */
	private float[] arrowScreenDirection(int index) {
		// The cubie's velocity under the arrow's move, projected to the screen and then
		// normalised.
		float[] velocity = projection().direction(Swipe.velocity(arrowMove(index), selected.cubie()));
		double length = Math.hypot(velocity[0], velocity[1]);
		// A near-zero projected length gives a zero vector rather than dividing by it. Every point
		// of that arrow then sits on the centre.
		if (length < 1e-6) return new float[] {0f, 0f};
		return new float[] {(float) (velocity[0] / length), (float) (velocity[1] / length)};
	}

	/** A point {@code distance} GUI pixels from the hit square along an arrow. */
	private float[] alongArrow(int index, float distance) {
		float[] centre = selectedCentre();
		float[] dir = arrowScreenDirection(index);
		return new float[] {centre[0] + dir[0] * distance, centre[1] + dir[1] * distance};
	}

	/** Dotted trails from the hit square, each ending in a clickable head labelled with its move. */
	private void drawArrows(GuiGraphicsExtractor graphics) {
		// Arrows exist only in the 3D view with a selection.
		if (selected == null || flatView) return;
		for (int i = 0; i < 4; i++) {
			Move move = arrowMove(i);
			boolean lit = arrowAt(lastMouseX, lastMouseY) == i;
			int color = lit ? 0xFFFFE070 : 0xFFEEEEEE;
			float[] tail = alongArrow(i, ARROW_TAIL);
			float[] head = alongArrow(i, ARROW_HEAD);
			// Small outlined squares, growing toward the head.
			for (int step = 1; step <= ARROW_DOTS; step++) {
				// k runs 1/6 through 5/6, so the five dots lie strictly between tail and head.
				float k = step / (float) (ARROW_DOTS + 1);
				int x = Math.round(tail[0] + (head[0] - tail[0]) * k);
				int y = Math.round(tail[1] + (head[1] - tail[1]) * k);
				// Integer division makes steps 1 and 2 radius 1, and steps 3 to 5 radius 2.
				int r = 1 + step / 3;
				// Dark square one pixel larger on each side, as an outline.
				graphics.fill(x - r - 1, y - r - 1, x + r + 1, y + r + 1, 0xC0000000);
				graphics.fill(x - r, y - r, x + r, y + r, color);
			}
			int hx = Math.round(head[0]);
			int hy = Math.round(head[1]);
			// Head: an 18-pixel dark outline around a 16-pixel coloured square.
			graphics.fill(hx - ARROW_HALF - 1, hy - ARROW_HALF - 1, hx + ARROW_HALF + 1, hy + ARROW_HALF + 1, 0xE0000000);
			graphics.fill(hx - ARROW_HALF, hy - ARROW_HALF, hx + ARROW_HALF, hy + ARROW_HALF, color);
			// The label is shifted 3 pixels up to sit roughly centred in the head.
			if (move != null) graphics.centeredText(this.font, move.notation(), hx, hy - 3, 0xFF101010);
		}
	}

	/**
	 * Returns the first arrow whose head box holds the point, or -1. Where heads overlap, the
	 * lower index wins.
	 */
	private int arrowAt(double screenX, double screenY) {
		if (selected == null || flatView) return -1;
		for (int i = 0; i < 4; i++) {
			float[] head = alongArrow(i, ARROW_HEAD);
			if (Math.abs(screenX - head[0]) <= ARROW_HALF + 1 && Math.abs(screenY - head[1]) <= ARROW_HALF + 1) return i;
		}
		return -1;
	}

	private void turnByArrow(int index) {
		Move move = arrowMove(index);
		if (move != null) sendMove(move);
	}

	private static long elapsed(CubeData data) {
		// Zero while not timing. The max keeps a start time in the local future from giving a
		// negative time.
		return data.timing() ? Math.max(0L, System.currentTimeMillis() - data.startedAt()) : 0L;
	}

	private CubeProjection projection() {
		// Rebuilt on every call from the current angles, with the same centre and scale as
		// submitCube, so picking matches the drawn cube.
		return new CubeProjection(yaw, pitch, this.width / 2f, this.height / 2f - 10f, VIEW_SIZE / VIEW_UNITS);
	}

	// The game keeps running while the cube is open.
	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// The buttons get the click first.
		if (super.mouseClicked(event, doubleClick)) return true;
		// Right clicks and flat view leave clicks unhandled here. Right drags still rotate the
		// view in mouseDragged.
		if (event.button() != LEFT_BUTTON || flatView) return false;
		int arrow = arrowAt(event.x(), event.y());
		// Arrow heads take priority over the square drawn beneath them.
		if (arrow >= 0) {
			turnByArrow(arrow);
			return true;
		}
		// A click on empty space sets both fields to null, which hides the arrows. The click is
		// still consumed.
		CubeProjection.Hit hit = projection().pick(event.x(), event.y());
		selected = hit;
		grabbed = hit;
		if (hit != null) {
			grabX = event.x();
			grabY = event.y();
		}
		return true;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// Only the grab ends; the selection stays until the next click.
		grabbed = null;
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		if (super.mouseDragged(event, dx, dy)) return true;
		// Right drag turns the view one degree per pixel moved.
		if (event.button() == RIGHT_BUTTON) {
			yaw += (float) dx;
			pitch = Mth.clamp(pitch + (float) dy, -89f, 89f);
			return true;
		}
		if (event.button() == LEFT_BUTTON && grabbed != null) {
			double totalX = event.x() - grabX;
			double totalY = event.y() - grabY;
			// Compares squared lengths, so an 18-pixel threshold becomes 324.
			if (totalX * totalX + totalY * totalY >= SWIPE_THRESHOLD * SWIPE_THRESHOLD) {
				Move move = Swipe.byScreenDrag(projection(), grabbed.face(), grabbed.cubie(), totalX, totalY);
				if (move != null) sendMove(move);
				// One move per press: the rest of the drag is ignored.
				grabbed = null;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Face keys are checked before the view keys.
		Move move = moveFor(event.key(), event.hasShiftDown());
		if (move != null) {
			sendMove(move);
			return true;
		}
		switch (event.key()) {
			case GLFW.GLFW_KEY_RIGHT -> yaw += 15f;
			case GLFW.GLFW_KEY_LEFT -> yaw -= 15f;
			case GLFW.GLFW_KEY_DOWN -> pitch = Mth.clamp(pitch + 15f, -89f, 89f);
			case GLFW.GLFW_KEY_UP -> pitch = Mth.clamp(pitch - 15f, -89f, 89f);
			case GLFW.GLFW_KEY_TAB -> flatView = !flatView;
			case GLFW.GLFW_KEY_BACKSPACE -> undo();
			case GLFW.GLFW_KEY_SPACE -> sendAction(CubeNetworking.ActionPayload.SCRAMBLE);
			// Keys not handled here fall through to the default Screen handling.
			default -> {
				return super.keyPressed(event);
			}
		}
		return true;
	}

	private void sendMove(Move move) {
		if (stack().isEmpty()) return;
		// Recorded for undo and for animation before sending. With no item in hand nothing is
		// recorded or sent.
		sent.push(move);
		awaitingAnimation.addLast(move);
		ClientPlayNetworking.send(new CubeNetworking.MovePayload(
				move.face().ordinal(), move.quarters(), move.middle(), mainHand()));
	}

	/** Sends the inverse of the most recently sent move. */
	private void undo() {
		if (sent.isEmpty() || stack().isEmpty()) return;
		// The inverse is queued for animation but not pushed onto sent. Repeated undos therefore
		// walk further back through the stack.
		Move back = sent.pop().inverse();
		awaitingAnimation.addLast(back);
		ClientPlayNetworking.send(new CubeNetworking.MovePayload(
				back.face().ordinal(), back.quarters(), back.middle(), mainHand()));
	}

	private void sendAction(int action) {
		if (stack().isEmpty()) return;
		// Scramble and reset replace the cube, so local history and the pending animations are
		// dropped.
		sent.clear();
		awaitingAnimation.clear();
		turning = null;
		ClientPlayNetworking.send(new CubeNetworking.ActionPayload(action, mainHand()));
	}

	/** Letter keys turn single faces; shift makes any of them a half turn. */
	private static Move moveFor(int key, boolean shift) {
		// Each key pair turns one face both ways: quarters 1 for one key, 3 for the other, and 2
		// for either key with shift. The pairs are W/O for B, S/L for D, I/K for R, H/G for F, D/E
		// for L, and J/F for U.
		return switch (key) {
			case GLFW.GLFW_KEY_W -> new Move(Face.B, shift ? 2 : 1);
			case GLFW.GLFW_KEY_S -> new Move(Face.D, shift ? 2 : 1);
			case GLFW.GLFW_KEY_O -> new Move(Face.B, shift ? 2 : 3);
			case GLFW.GLFW_KEY_L -> new Move(Face.D, shift ? 2 : 3);
			case GLFW.GLFW_KEY_I -> new Move(Face.R, shift ? 2 : 1);
			case GLFW.GLFW_KEY_K -> new Move(Face.R, shift ? 2 : 3);
			case GLFW.GLFW_KEY_H -> new Move(Face.F, shift ? 2 : 1);
			case GLFW.GLFW_KEY_G -> new Move(Face.F, shift ? 2 : 3);
			case GLFW.GLFW_KEY_E -> new Move(Face.L, shift ? 2 : 3);
			case GLFW.GLFW_KEY_D -> new Move(Face.L, shift ? 2 : 1);
			case GLFW.GLFW_KEY_F -> new Move(Face.U, shift ? 2 : 3);
			case GLFW.GLFW_KEY_J -> new Move(Face.U, shift ? 2 : 1);
			default -> null;
		};
	}
}
