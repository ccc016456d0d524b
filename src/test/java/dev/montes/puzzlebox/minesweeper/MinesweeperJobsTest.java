/*
 * Drives the minesweeper box end to end through Play: commands give the item, use opens
 * MinesweeperScreen, and clicks at grid pixels or on named buttons play the game. After each step
 * the test reads the board back from the MINESWEEPER_STATE component on the held stack, and every
 * assertion checks that stack. Boards are either seeded with put before use or left empty, so the
 * first reveal places the mines. Payloads sent straight through ClientPlayNetworking reach the
 * server handlers without going through the screen.
 */
package dev.montes.puzzlebox.minesweeper;

import static dev.montes.puzzlebox.PuzzleBoxRegistry.MINESWEEPER_STATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.montes.puzzlebox.Play;
import dev.montes.puzzlebox.minesweeper.logic.Level;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class MinesweeperJobsTest {

    /** An easy board with its two mines in the top-left corner, (0,0) and (1,0). */
    private static final MinesweeperData CORNER_MINES =
            new MinesweeperData(0, "11" + "0".repeat(79), ".".repeat(81), 0L, false);

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Play.
     */
    private final Play play = new Play();

    private MinesweeperData board() {
        // Reads the main-hand stack's board; a stack without the component yields
        // MinesweeperData.FRESH, so a box never played compares as fresh.
        return play.held(InteractionHand.MAIN_HAND).getOrDefault(MINESWEEPER_STATE, MinesweeperData.FRESH);
    }

    /** A click on a cell of the easy grid, which the screen draws from (159, 48) in 18 px cells. */
    private static String cell(int x, int y, String... button) {
        // The +9 aims at the cell's centre: cell(4, 4) gives click 240 129. Any extra argument,
        // whatever its text, makes it a right click.
        return "click " + (159 + x * 18 + 9) + " " + (48 + y * 18 + 9) + (button.length > 0 ? " right" : "");
    }

    /**
     * The order matters: give puts the box in the main hand, put writes the seeded board onto that
     * stack, and only then does use open the screen on it.
     */
    private void openWith(MinesweeperData data) {
        play.run("give puzzlebox:minesweeper");
        play.put(MINESWEEPER_STATE, data);
        play.run("use");
    }

    @Test
    void rightClickInTheAirOpensTheBoxInThatHand() {
        // run returns what the commands printed; the box opens from the off hand too.
        assertTrue(play.run("give puzzlebox:minesweeper offhand", "use offhand").contains("screen: MinesweeperScreen"));
        play.run(cell(4, 4));
        // The first click started the off-hand board, the one the screen was opened from.
        assertTrue(play.held(InteractionHand.OFF_HAND).get(MINESWEEPER_STATE).started());
    }

    @Test
    void eachLevelButtonStartsAFreshBoardEvenTheCurrentOrAFinishedOne() {
        openWith(CORNER_MINES);
        // Switching level from an easy board in progress gives a fresh medium board.
        play.click("Medium");
        assertEquals(MinesweeperData.of(Level.MEDIUM), board());
        // The buttons move to 12 px below the taller grid: y 39 + 10 * 18 + 12, label 6 px lower.
        assertEquals(237, play.shown("Medium").y());
        // Reopen and reveal a medium cell, so the next press lands on a started board of the same
        // level.
        play.run("close", "use", "click 240 135");
        assertTrue(board().started());
        play.click("Medium");
        assertEquals(MinesweeperData.of(Level.MEDIUM), board());
        // A board marked finished at level index 2; pressing Hard must still reset it.
        play.put(MINESWEEPER_STATE, new MinesweeperData(2, "", ".".repeat(240), 5L, true));
        play.run("close", "use");
        play.click("Hard");
        assertEquals(MinesweeperData.of(Level.HARD), board());
        // An out-of-range level index, 7, gives a fresh easy board, the same fallback
        // Level.byIndex shows for 3 and -1.
        ClientPlayNetworking.send(new MinesweeperNetworking.NewGamePayload(7, true));
        assertEquals(MinesweeperData.of(Level.EASY), board());
    }

    @Test
    void theFirstRevealIsSafeAndOpensTheEmptyAreaAndFlagsAndOpenCellsStay() {
        play.run("give puzzlebox:minesweeper", "use", cell(4, 4));
        String mines = board().mines();
        // Easy is 9 cells wide, so cell (x, y) sits at index y * 9 + x; the whole 3 by 3 block
        // around the first click must be mine-free.
        for (int y = 3; y <= 5; y++) {
            for (int x = 3; x <= 5; x++) assertEquals('0', mines.charAt(y * 9 + x));
        }
        // With no neighbouring mines the clicked cell shows 0, so the reveal spreads and at least
        // the nine cells of that block are open.
        assertEquals('0', board().display().charAt(4 * 9 + 4));
        assertTrue(board().display().chars().filter(c -> c >= '0' && c <= '8').count() >= 9);
        // indexOf finds the first cell still hidden; % 9 and / 9 turn its index back into a column
        // and row.
        int hidden = board().display().indexOf('.');
        play.run(cell(hidden % 9, hidden / 9, "right"));
        MinesweeperData flagged = board();
        // A left click on the flag and a click on the already open centre must both leave the
        // whole record equal to the flagged one.
        play.run(cell(hidden % 9, hidden / 9), cell(4, 4));
        assertEquals(flagged, board());
    }

    @Test
    void aRightClickPutsOrTakesAFlagAndTheStatusCountsIt() {
        openWith(CORNER_MINES);
        // (8, 8) is index 8 * 9 + 8 = 80, the last cell.
        play.run(cell(8, 8, "right"));
        assertEquals('F', board().display().charAt(80));
        // With one flag the status says 9 although CORNER_MINES holds only two mines, so the count
        // follows the level, not the mines string.
        assertTrue(play.run("screen").contains("text: Mines left: 9   Time: 0.00"));
        play.run(cell(8, 8, "right"));
        // A second right click takes the flag off, restoring the all-hidden display.
        assertEquals(CORNER_MINES.display(), board().display());
    }

    @Test
    void openingTheLastSafeCellWinsARewardOfThatLevelOnce() {
        openWith(CORNER_MINES);
        // Both mines sit in the top-left corner, so revealing (5, 5) floods to every safe cell,
        // including those bordering the mines, and this single click wins.
        String said = play.run(cell(5, 5));
        assertTrue(said.contains("chat: Easy board cleared in 0.00! You got "), said);
        assertTrue(said.contains("sound: minecraft:entity.player.levelup"), said);
        assertTrue(board().finished());
        String inventory = play.run("inventory");
        // The reward is one of four stacks in slot 1, and the regex accepts any of them.
        assertTrue(inventory.matches("(?s).*slot 1: (3 Iron Ingot|6 Lapis Lazuli|3 Amethyst Shard|2 Gold Ingot)\n.*"), inventory);
        assertTrue(inventory.contains("experience: 15"));
        assertTrue(play.run("screen").contains("text: Cleared!"));
        MinesweeperData won = board();
        // On the won board a reveal and a flag print nothing and change nothing.
        assertEquals("", play.run(cell(0, 0), cell(1, 0, "right")));
        assertEquals(won, board());
    }

    @Test
    void openingAMineShowsThemAllAndPrimesATnt() {
        openWith(CORNER_MINES);
        // Flag one mine first, so the loss shows both a kept flag and the exploded cell.
        play.run(cell(0, 0, "right"));
        String said = play.run(cell(1, 0));
        // Stepping on a mine prints a primed TNT entity, a chat line and a sound together.
        assertTrue(said.contains("entity: primed TNT, fuse 60, at 0.9 64.0 0.9"), said);
        assertTrue(said.contains("chat: Boom!"), said);
        assertTrue(said.contains("sound: minecraft:entity.tnt.primed"), said);
        assertTrue(board().finished());
        // Index 0 keeps its flag, and index 1, the clicked mine, shows X.
        assertTrue(board().display().startsWith("FX"));
        assertTrue(play.run("screen").contains("text: Boom! Pick a level"));
    }

    @Test
    void theScreenShowsTitleStatusGridLevelsAndHint() {
        openWith(CORNER_MINES);
        // (0, 1) touches both corner mines, so revealing it shows the number 2, which the screen
        // must draw as text.
        play.run(cell(0, 1), cell(0, 0, "right"));
        String shown = play.run("screen");
        for (String line : new String[] {"text: Minesweeper\n", "text: Mines left: 9   Time: ", "text: 2\n", "text: Easy\n",
                "text: Medium\n", "text: Hard\n", "text: Left click: reveal   Right click: flag\n"}) {
            assertTrue(shown.contains(line), line);
        }
        // Backdrop and frame, 79 hidden cells, the flagged one, the open one, three buttons.
        assertEquals(2 + 79 * 5 + (5 + 3) + 3 + 3, play.frame(0, 0).fills.size());
        // Nothing on this screen is drawn as a picture.
        assertFalse(shown.contains("picture:"));
    }

    @Test
    void aMoveWithoutTheBoxInThatHandOrOnAFinishedBoardChangesNothing() {
        openWith(CORNER_MINES);
        // Neither payload may change the main-hand board; the check comes after the third send.
        ClientPlayNetworking.send(new MinesweeperNetworking.MovePayload(5, 5, false, false));
        ClientPlayNetworking.send(new MinesweeperNetworking.NewGamePayload(1, false));
        // The off hand now holds another puzzle item, and the same move must leave the board
        // untouched.
        play.run("give puzzlebox:rubiks_cube offhand");
        ClientPlayNetworking.send(new MinesweeperNetworking.MovePayload(5, 5, false, false));
        assertEquals(CORNER_MINES, board());
        // The corner board again, now with its last field true; a move sent to it must leave the
        // display unchanged.
        play.put(MINESWEEPER_STATE, new MinesweeperData(0, CORNER_MINES.mines(), CORNER_MINES.display(), 0L, true));
        ClientPlayNetworking.send(new MinesweeperNetworking.MovePayload(5, 5, false, true));
        assertEquals(CORNER_MINES.display(), board().display());
    }
}
