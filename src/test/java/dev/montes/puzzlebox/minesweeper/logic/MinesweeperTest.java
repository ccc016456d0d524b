/*
 * Checks the board logic: Level sizes and index lookup, the saved form that Minesweeper.of takes
 * back, and how reveal and toggleFlag change cells and report an Outcome. A board is a level plus
 * two row-major strings: one 0 or 1 per cell for mines, and one display character per cell. The
 * mines string stays empty until the first reveal arms the board, with mines drawn from the Random
 * passed in.
 */
package dev.montes.puzzlebox.minesweeper.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

class MinesweeperTest {

    /** EASY with mines in the top-left corner cells (0,0) and (1,0). */
    private static final String CORNER_MINES = "11" + "0".repeat(79);
    /**
     * All 81 easy cells hidden.
     */
    private static final String HIDDEN = ".".repeat(81);

    @Test
    void levelsFitTheScreenAndAnUnknownIndexIsEasy() {
        assertEquals(81, Level.EASY.cells());
        assertEquals(Level.HARD, Level.byIndex(2));
        // Indexes past HARD or below zero both fall back to EASY.
        assertEquals(Level.EASY, Level.byIndex(3));
        assertEquals(Level.EASY, Level.byIndex(-1));
        assertEquals("screen.puzzlebox.minesweeper.medium", Level.MEDIUM.translationKey());
    }

    @Test
    void saveFormRoundTripsAndABoardSavedBeforeTheFirstRevealHasNoMines() {
        Minesweeper fresh = Minesweeper.of(Level.EASY, "", HIDDEN);
        assertFalse(fresh.armed());
        assertEquals("", fresh.mines());
        Minesweeper saved = Minesweeper.of(Level.EASY, CORNER_MINES, HIDDEN);
        assertTrue(saved.armed());
        assertEquals(CORNER_MINES, saved.mines());
        assertEquals(HIDDEN, saved.display());
        // A MEDIUM board cannot take the 81-character easy display, so of rejects the mismatch.
        assertThrows(IllegalArgumentException.class, () -> Minesweeper.of(Level.MEDIUM, "", HIDDEN));
    }

    @Test
    void theFirstRevealIsSafeAroundTheCellAndPlacesEveryMine() {
        // Twenty seeds vary where the mines land; each run must still keep the first cell's
        // neighbourhood clear.
        for (int seed = 0; seed < 20; seed++) {
            Minesweeper game = Minesweeper.start(Level.HARD);
            game.reveal(5, 5, new Random(seed));
            String mines = game.mines();
            // Every one of the level's mines is placed: the count of 1s equals Level.HARD.mines().
            assertEquals(Level.HARD.mines(), mines.chars().filter(c -> c == '1').count());
            // HARD is 24 cells wide here, so (x, y) is index y * 24 + x.
            for (int y = 4; y <= 6; y++) {
                for (int x = 4; x <= 6; x++) assertEquals('0', mines.charAt(y * 24 + x));
            }
            assertEquals('0', game.at(5, 5));
        }
    }

    @Test
    void anEmptyAreaOpensToItsNumberedBorderAndLeavesFlagsAndOpenCells() {
        Minesweeper game = Minesweeper.of(Level.EASY, CORNER_MINES, HIDDEN);
        // Flag (8, 8) first, so the flood fill has a flag in its way.
        assertEquals(Minesweeper.Outcome.CONTINUE, game.toggleFlag(8, 8));
        assertEquals(Minesweeper.Outcome.CONTINUE, game.reveal(5, 5, new Random(1)));
        // (0, 1) and (1, 1) each touch both mines, so they show 2; (2, 0) touches only (1, 0), so
        // it shows 1; (3, 0) touches neither.
        assertEquals('2', game.at(0, 1));
        assertEquals('2', game.at(1, 1));
        assertEquals('1', game.at(2, 0));
        assertEquals('0', game.at(3, 0));
        // The fill stops at numbered cells, so the mines stay hidden and the flag at (8, 8) is
        // kept.
        assertEquals(Minesweeper.HIDDEN, game.at(0, 0));
        assertEquals(Minesweeper.FLAG, game.at(8, 8));
        // IGNORED covers a reveal on a flag, a reveal on an open cell, a flag on an open cell, and
        // (9, 0), one column past the 9-wide grid.
        assertEquals(Minesweeper.Outcome.IGNORED, game.reveal(8, 8, new Random(1)));
        assertEquals(Minesweeper.Outcome.IGNORED, game.reveal(5, 5, new Random(1)));
        assertEquals(Minesweeper.Outcome.IGNORED, game.toggleFlag(5, 5));
        assertEquals(Minesweeper.Outcome.IGNORED, game.reveal(9, 0, new Random(1)));
        // minesLeft is the level's mine count less one flag.
        assertEquals(Level.EASY.mines() - 1, game.minesLeft());
    }

    @Test
    void openingTheLastSafeCellWinsAndAMineLoses() {
        Minesweeper game = Minesweeper.of(Level.EASY, CORNER_MINES, HIDDEN);
        // With (8, 8) flagged, the fill opens 78 of the 79 safe cells, so the board is not solved
        // yet.
        game.toggleFlag(8, 8);
        assertEquals(Minesweeper.Outcome.CONTINUE, game.reveal(5, 5, new Random(1)));
        assertFalse(game.isSolved());
        // Taking the flag off and revealing the last safe cell gives WON.
        game.toggleFlag(8, 8);
        assertEquals(Minesweeper.Outcome.WON, game.reveal(8, 8, new Random(1)));

        Minesweeper lost = Minesweeper.of(Level.EASY, CORNER_MINES, HIDDEN);
        // A flagged mine keeps its flag after the loss; the mine clicked becomes EXPLODED.
        lost.toggleFlag(0, 0);
        assertEquals(Minesweeper.Outcome.LOST, lost.reveal(1, 0, new Random(1)));
        assertEquals(Minesweeper.FLAG, lost.at(0, 0));
        assertEquals(Minesweeper.EXPLODED, lost.at(1, 0));

        Minesweeper both = Minesweeper.of(Level.EASY, CORNER_MINES, HIDDEN);
        // Without a flag, the clicked mine shows EXPLODED and the other one is shown as MINE.
        both.reveal(0, 0, new Random(1));
        assertEquals(Minesweeper.EXPLODED, both.at(0, 0));
        assertEquals(Minesweeper.MINE, both.at(1, 0));
    }
}
