/*
 * Tests move notation both ways. It covers parsing faces, the three slices and every suffix,
 * refusing bad tokens and an out-of-range quarter count, printing a sequence back to the same
 * text, and inverting a single move and a whole sequence.
 */
package dev.montes.puzzlebox.cube.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MoveTest {

    @Test
    void parsesEverySuffixAndSlice() {
        assertEquals(new Move(Face.R, 1), Move.parse("R"));
        // A prime may be written as an apostrophe, as i or as a typographic apostrophe. Each one
        // means three quarters.
        assertEquals(new Move(Face.U, 3), Move.parse("U'"));
        assertEquals(new Move(Face.U, 3), Move.parse("Ui"));
        assertEquals(new Move(Face.U, 3), Move.parse("U’"));
        assertEquals(new Move(Face.F, 2), Move.parse("F2"));
        // Slices are stored as middle moves named after a face: M after L, E after D, S after F.
        assertEquals(Move.middle(Face.L, 1), Move.parse("M"));
        assertEquals(Move.middle(Face.D, 3), Move.parse("E'"));
        assertEquals(Move.middle(Face.F, 2), Move.parse("S2"));
        // A blank string parses to an empty list, not an error.
        assertEquals(List.of(), Move.parseSequence("   "));
    }

    @Test
    void refusesBadTokens() {
        for (String bad : new String[] {"", "X", "R3", "U''", "Q2"}) {
            assertThrows(IllegalArgumentException.class, () -> Move.parse(bad), bad);
        }
        assertThrows(IllegalArgumentException.class, () -> new Move(Face.R, 4));
    }

    @Test
    void notationRoundTripsAndSlicesFromTheOppositeFaceReadTheSame() {
        String sequence = "F R' U2 M' E S2 B L D'";
        assertEquals(sequence, Move.notation(Move.parseSequence(sequence)));
        // A slice built from the opposite face prints the same letter, so middle(R, 1) is M' and
        // middle(U, 3) is E.
        assertEquals("M'", Move.middle(Face.R, 1).notation());
        assertEquals("E", Move.middle(Face.U, 3).notation());
        assertEquals("S'", Move.middle(Face.B, 1).notation());
    }

    @Test
    void inverseUndoesAMoveAndInvertUndoesASequence() {
        List<Move> moves = Move.parseSequence("R U2 M' F");
        // invert reverses the order and inverts each move. A half turn such as S2 is its own
        // inverse.
        assertEquals("F' M U2 R'", Move.notation(Move.invert(moves)));
        assertEquals(Move.parse("S2"), Move.parse("S2").inverse());
        CubeState turned = CubeState.solved().apply(moves);
        assertTrue(turned.apply(Move.invert(moves)).isSolved());
    }
}
