/*
 * Plays the cube item in a Play world the way a player would. Tests give the cube and use it to
 * open the screen, press keys, drag and click on the drawn cube and its buttons, then read
 * CUBE_STATE from the server's stack. Sticker positions on screen come from VIEW, which is built
 * with the screen's starting view, so clicks and drags land where the screen places them. Further
 * tests cover timed solve rewards, what the screen draws, the item and block renderers, placing,
 * saving and breaking the block, and move packets that must change nothing.
 */
package dev.montes.puzzlebox.cube;

import static dev.montes.puzzlebox.PuzzleBoxRegistry.CUBE_STATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.montes.puzzlebox.Play;
import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.cube.client.CubeRenderState;
import dev.montes.puzzlebox.cube.client.CubeSpecialRenderer;
import dev.montes.puzzlebox.cube.logic.CubeProjection;
import dev.montes.puzzlebox.cube.logic.CubeState;
import dev.montes.puzzlebox.cube.logic.Face;
import dev.montes.puzzlebox.cube.logic.Move;
import dev.montes.puzzlebox.cube.logic.Swipe;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CubeJobsTest {

    /** The screen's view at its start: yaw -30, pitch 18, centred above the middle of a 480x270 GUI. */
    private static final CubeProjection VIEW = new CubeProjection(-30f, 18f, 240f, 125f, 170f / 6f);
    /**
     * R is solved plus one R turn, one move from solved. The k key, which makes R', solves it.
     */
    private static final CubeState R = CubeState.solved().apply(Move.parse("R"));

    private final Play play = new Play();

    private CubeData data() {
        // A stack without CUBE_STATE reads as SOLVED, so a cube that was never turned compares as
        // solved.
        return play.held(InteractionHand.MAIN_HAND).getOrDefault(CUBE_STATE, CubeData.SOLVED);
    }

    private CubeState state() {
        return data().state();
    }

    private void open() {
        // Gives a cube and uses it in the air, which opens the cube screen.
        play.run("give puzzlebox:rubiks_cube", "use");
    }

    /** Where the screen shows that sticker of a face the viewer sees. */
    private static int[] at(Face face, int pos) {
        // A sticker's centre lies half a unit out from its cubie centre along the face normal.
        // Projecting that point and rounding it gives the pixel used in the command.
        int[] c = face.coords(pos);
        int[] n = face.normal();
        float[] p = VIEW.project(c[0] + n[0] * 0.5f, c[1] + n[1] * 0.5f, c[2] + n[2] * 0.5f);
        return new int[] {Math.round(p[0]), Math.round(p[1])};
    }

    private CubeRenderState picture(int mouseX, int mouseY) {
        // The cube is the frame's first picture-in-picture entry. The cast fails if something else
        // is drawn there.
        return (CubeRenderState) play.frame(mouseX, mouseY).guiRenderState.picturesInPicture.get(0);
    }

    @Test
    void rightClickInTheAirOpensTheScreenForThatHand() {
        // The screen opened from the offhand turns the offhand stack, and i makes R.
        assertTrue(play.run("give puzzlebox:rubiks_cube offhand", "use offhand").contains("screen: CubeScreen"));
        play.run("key i");
        assertEquals(R, play.held(InteractionHand.OFF_HAND).get(CUBE_STATE).state());
        assertTrue(play.run("key escape").contains("screen: closed"));
    }

    @Test
    void letterKeysTurnTheirFacesAndShiftMakesAHalfTurn() {
        open();
        // Each key is followed by the move it must make: i and k are R and R', j and f are U and
        // U', h and g are F and F', d and e are L and L', s and l are D and D', w and o are B and
        // B'.
        String keys = "i R k R' j U f U' h F g F' d L e L' s D l D' w B o B'";
        String[] pairs = keys.split(" ");
        CubeState expected = CubeState.solved();
        // The expected state is built step by step, so a wrong key fails with that key as the
        // message.
        for (int i = 0; i < pairs.length; i += 2) {
            play.run("key " + pairs[i]);
            expected = expected.apply(Move.parse(pairs[i + 1]));
            assertEquals(expected, state(), pairs[i]);
        }
        // Shift turns w into B2, which counts as one move: twelve single keys plus this one make
        // 13.
        play.run("key w+shift");
        assertEquals(expected.apply(Move.parse("B2")), state());
        assertEquals(13, data().moves());
    }

    @Test
    void aDragFromAStickerTurnsTheLayerItMovesOncePerPress() {
        open();
        CubeState expected = CubeState.solved();
        // An outer layer, the middle slice of the side face, the middle slice of the bottom.
        Object[][] drags = {{Face.D, 2, 2}, {Face.B, 4, 0}, {Face.D, 7, 3}};
        for (Object[] drag : drags) {
            Face face = (Face) drag[0];
            int[] cubie = face.coords((int) drag[1]);
            // The expected move is the one Swipe resolves for that sticker and direction.
            Move move = Swipe.resolve(face, cubie, Swipe.directions(face)[(int) drag[2]]);
            // The sticker's velocity under that move, projected onto the screen, is the drag
            // direction. It is then scaled to about 60 px.
            float[] way = VIEW.direction(Swipe.velocity(move, cubie));
            double length = Math.hypot(way[0], way[1]);
            int[] from = at(face, (int) drag[1]);
            int dx = (int) Math.round(way[0] / length * 60);
            int dy = (int) Math.round(way[1] / length * 60);
            // A sixth of the drag is about 10 px, below 18 px, so nothing may turn. close and use
            // reopen the screen so that each drag starts fresh.
            play.run("close", "use", "drag " + from[0] + " " + from[1] + " " + (from[0] + dx / 6) + " " + (from[1] + dy / 6));
            assertEquals(expected, state(), "a drag under 18 px turns nothing");
            // The full drag must make exactly one move, not one for each pixel past the threshold.
            play.run("close", "use", "drag " + from[0] + " " + from[1] + " " + (from[0] + dx) + " " + (from[1] + dy));
            expected = expected.apply(move);
            assertEquals(expected, state(), move.toString());
        }
        // Three moves in all, because the short drags made none.
        assertEquals(3, data().moves());
    }

    @Test
    void aClickedStickerGetsFourLabelledArrowsAndAHeadSendsItsMove() {
        open();
        int[] sticker = at(Face.D, 2);
        play.run("click " + sticker[0] + " " + sticker[1]);
        // Keeps the non-blank texts of at most two characters. These are taken to be the four
        // arrow labels, as opposed to titles and buttons.
        List<String> labels = play.frame(0, 0).texts.stream().map(GuiGraphicsExtractor.Text::text)
                .filter(text -> text.length() <= 2 && !text.isBlank()).collect(Collectors.toList());
        assertEquals(4, labels.size(), labels.toString());
        // Clicking the second label must make the move that the label names.
        play.click(labels.get(1));
        assertEquals(CubeState.solved().apply(Move.parse(labels.get(1))), state());
    }

    @Test
    void scrambleStartsTheTimerFromSolvedAndUndoAndResetGoBack() {
        open();
        // After i, space scrambles. The scramble starts timing and sets the move count to zero.
        play.run("key i", "key space");
        assertFalse(state().isSolved());
        assertTrue(data().timing());
        assertEquals(0, data().moves());
        CubeState scrambled = state();
        // j and h make U and F, and backspace takes back F, leaving the scramble plus U.
        play.run("key j", "key h", "key backspace");
        assertEquals(scrambled.apply(Move.parse("U")), state());
        // The Undo button takes back U. The count is still raised: U, F, backspace and Undo make
        // 4.
        play.click("Undo");
        assertEquals(scrambled, state());
        assertEquals(4, data().moves());
        // Reset returns exactly SOLVED, with timer and count included.
        play.click("Reset");
        assertEquals(CubeData.SOLVED, data());
        play.click("Scramble");
        assertTrue(data().timing());
    }

    @Test
    void solvingATimedCubeRewardsByTimeAndDropsWhatDoesNotFit() {
        open();
        // Each tier pairs an elapsed time with the word chat must print, the expected prize line
        // and the experience reported after that solve.
        long[] seconds = {10, 100, 300, 700};
        String[] tiers = {"blazing", "fast", "steady", "unhurried"};
        String[] prizes = {"slot 1: 2 Diamond", "slot 2: 3 Gold Ingot", "slot 3: 3 Iron Ingot", "slot 4"};
        int[] experience = {60, 90, 100, 105};
        for (int tier = 0; tier < 4; tier++) {
            // R with a start time that many seconds ago and 4 moves. k is the fifth move and
            // solves the cube.
            play.put(CUBE_STATE, new CubeData(R.toCompact(), System.currentTimeMillis() - seconds[tier] * 1000, 4));
            String said = play.run("key k");
            assertTrue(said.contains("chat: Solved in ") && said.contains(" with 5 moves: " + tiers[tier]), said);
            assertTrue(said.contains("sound: minecraft:entity.player.levelup"), said);
            assertEquals(CubeData.SOLVED, data());
            String inventory = play.run("inventory");
            // The first three tiers must show their prize in the stated slot. The slowest leaves
            // nothing in slot 4.
            assertEquals(tier < 3, inventory.contains(prizes[tier]), inventory);
            assertTrue(inventory.contains("experience: " + experience[tier]), inventory);
        }
        // Slots 1 to 35 are filled with full emerald stacks, leaving no free slot for the next
        // prize.
        for (int slot = 1; slot < 36; slot++) play.game.serverPlayer.getInventory().setItem(slot, new ItemStack(Items.EMERALD, 64));
        // Start time is now and 0 moves, so the solve lands in the fastest tier, whose 2 diamonds
        // must drop as an entity.
        play.put(CUBE_STATE, new CubeData(R.toCompact(), System.currentTimeMillis(), 0));
        assertTrue(play.run("key k").contains("entity: dropped 2 Diamond"));
    }

    @Test
    void theScreenDrawsTheCubeWithItsTurnAndHighlightAndTurnsTheView() {
        open();
        // The screen command lists each drawn text and picture. The cube mesh is 840 vertices.
        String shown = play.run("screen");
        for (String line : new String[] {"text: Rubik's Cube", "text: Solved", "text: Scramble", "text: Undo", "text: Reset",
                "text: Space: scramble", "picture: CubeRenderState by CubeRenderer, 840 vertices"}) {
            assertTrue(shown.contains(line), line);
        }
        play.run("key i");
        // One move without a running timer shows a time of 0.00.
        assertTrue(play.run("screen").contains("text: Moves: 1   Time: 0.00"));
        int[] sticker = at(Face.B, 3);
        // Right after i the R turn is still animating, one quarter on face R, while the pointer
        // over sticker 3 of B highlights it.
        CubeRenderState state = picture(sticker[0], sticker[1]);
        assertEquals(Face.R.ordinal(), state.animFace());
        assertEquals(1, state.animQuarters());
        assertEquals(Face.B.ordinal(), state.highlightFace());
        assertEquals(3, state.highlightPos());
        // Five presses take pitch from 18 to 89. 71 is not five equal steps, so the pitch is held
        // at a bound.
        play.run("key down", "key down", "key down", "key down", "key down");
        assertEquals(89f, picture(0, 0).pitch());
        // A 40 px drag to the right takes yaw from -30 to 10, which is one degree per pixel here.
        play.run("drag 20 20 60 20 right");
        assertEquals(10f, picture(0, 0).yaw());
        // tab swaps the 3D cube for a flat net drawn as fills, with no picture-in-picture.
        play.run("key tab");
        GuiGraphicsExtractor net = play.frame(0, 0);
        assertTrue(net.guiRenderState.picturesInPicture.isEmpty());
        assertTrue(net.fills.size() > 108);
    }

    @Test
    void theItemIsDrawnFromTheStacksFaceletsOrSolved() {
        play.run("give puzzlebox:rubiks_cube");
        CubeSpecialRenderer renderer = new CubeSpecialRenderer();
        // A stack without state renders from the solved facelets.
        assertEquals(CubeData.SOLVED.facelets(), renderer.extractArgument(play.held(InteractionHand.MAIN_HAND)));
        assertTrue(play.run("render").contains("render MAIN_HAND: special puzzlebox:cube, 840 vertices"));
        play.put(CUBE_STATE, new CubeData(R.toCompact(), 0, 1));
        assertEquals(R.toCompact(), renderer.extractArgument(play.held(InteractionHand.MAIN_HAND)));
        // Facelets that do not parse still render the full mesh, and the screen shows Solved.
        play.put(CUBE_STATE, new CubeData("not a cube", 0, 1));
        assertTrue(play.run("render").contains("render MAIN_HAND: special puzzlebox:cube, 840 vertices"));
        assertTrue(play.run("use", "screen").contains("text: Solved"));
    }

    @Test
    void aPlacedCubeKeepsItsStateThroughSaveLoadAndBreaking(@TempDir Path dir) {
        CubeData turned = new CubeData(R.toCompact(), 0, 1);
        // Placing against the block at y 63 puts the cube at y 64, and the placed stack is used
        // up.
        BlockPos pos = new BlockPos(0, 64, 2);
        play.run("give puzzlebox:rubiks_cube");
        play.put(CUBE_STATE, turned);
        assertTrue(play.run("place 0 63 2").contains("place: SUCCESS"));
        assertTrue(play.held(InteractionHand.MAIN_HAND).isEmpty());
        // The client's block entity already holds the stack's state.
        assertEquals(turned, ((RubiksCubeBlockEntity) play.game.clientLevel.getBlockEntity(pos)).data());
        assertTrue(play.run("render").contains("render block entity at 0 64 2: 840 vertices"));
        Path file = dir.resolve("world.json");
        play.run("save " + file);
        // Breaking hands a drop carrying the same state back to slot 0 and removes the block
        // entity on the client.
        assertTrue(play.run("break 0 64 2").contains("picked up Rubik's Cube"));
        assertNull(play.game.clientLevel.getBlockEntity(pos));
        assertEquals(turned, play.game.serverPlayer.getInventory().getItem(0).get(CUBE_STATE));
        // Loading the save made before the break restores the placed cube on the server.
        play.run("load " + file);
        assertEquals(turned, ((RubiksCubeBlockEntity) play.game.serverLevel.getBlockEntity(pos)).data());
        ((RubiksCubeBlockEntity) play.game.serverLevel.getBlockEntity(pos)).setData(new CubeData("??", 0, 0));
        // A block entity with data that does not parse still renders the full mesh.
        assertTrue(play.run("render").contains("render block entity at 0 64 2: 840 vertices"));
    }

    @Test
    void aMoveOutOfRangeOrWithoutACubeInThatHandChangesNothing() {
        open();
        // Face 6 and face -1 lie outside the six faces, and 0 and 4 are out of the quarter range.
        // The fifth move and the scramble action both pass false as their last argument. None of
        // these may touch the main hand.
        ClientPlayNetworking.send(new CubeNetworking.MovePayload(6, 1, false, true));
        ClientPlayNetworking.send(new CubeNetworking.MovePayload(-1, 1, false, true));
        ClientPlayNetworking.send(new CubeNetworking.MovePayload(0, 0, false, true));
        ClientPlayNetworking.send(new CubeNetworking.MovePayload(0, 4, false, true));
        ClientPlayNetworking.send(new CubeNetworking.MovePayload(0, 1, false, false));
        ClientPlayNetworking.send(new CubeNetworking.ActionPayload(CubeNetworking.ActionPayload.SCRAMBLE, false));
        // The main stack must still have no CUBE_STATE at all, not even SOLVED.
        assertNull(play.main(CUBE_STATE));
        play.run("give puzzlebox:minesweeper");
        // A valid move sent while the main hand holds minesweeper must not write any state to it.
        ClientPlayNetworking.send(new CubeNetworking.MovePayload(0, 1, false, true));
        assertNull(play.held(InteractionHand.MAIN_HAND).get(PuzzleBoxRegistry.MINESWEEPER_STATE));
    }
}
