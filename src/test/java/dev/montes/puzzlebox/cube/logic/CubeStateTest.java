/*
 * Tests the cube model on its own. It checks which stickers a quarter turn and a middle slice
 * move, that repeated turns return to solved, the scramble's rules for consecutive faces, the
 * compact and byte encodings and their refusal of bad input, and the two text forms. colorAt names
 * the face whose solved colour a sticker shows, so Face.F on U means that sticker began on the
 * front.
 */
package dev.montes.puzzlebox.cube.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class CubeStateTest {

    @Test
    void aQuarterTurnMovesTheRightStickers() {
        CubeState r = CubeState.solved().apply(Move.parse("R"));
        assertFalse(r.isSolved());
        // R lifts the front's right column to the top.
        for (int row = 0; row < 3; row++) {
            // Positions 2, 5 and 8 form the right column on U and F. On B the same stickers land
            // at 0, 3 and 6.
            assertEquals(Face.F, r.colorAt(Face.U, row * 3 + 2));
            assertEquals(Face.D, r.colorAt(Face.F, row * 3 + 2));
            assertEquals(Face.U, r.colorAt(Face.B, row * 3));
        }
        // U takes the front's top row to the left.
        CubeState u = CubeState.solved().apply(Move.parse("U"));
        assertEquals(Face.F, u.colorAt(Face.L, 0));
        assertEquals(Face.R, u.colorAt(Face.F, 1));
        // A middle slice leaves the corners alone.
        CubeState m = CubeState.solved().apply(Move.parse("M"));
        // Position 0 is a corner and stays put. Position 1 is an edge of the middle column and
        // takes B's colour.
        assertEquals(Face.U, m.colorAt(Face.U, 0));
        assertEquals(Face.B, m.colorAt(Face.U, 1));
    }

    @Test
    void fourQuartersAndTheSexyMoveTimesSixComeBack() {
        for (String move : new String[] {"U", "R", "F", "D", "L", "B", "M", "E", "S"}) {
            Move m = Move.parse(move);
            // Four quarters of each move, the slices included, return to solved, and two quarters
            // equal the parsed half turn.
            assertTrue(CubeState.solved().apply(List.of(m, m, m, m)).isSolved(), move);
            assertEquals(CubeState.solved().apply(Move.parse(move + "2")), CubeState.solved().apply(List.of(m, m)));
        }
        List<Move> sexy = Move.parseSequence("R U R' U'");
        CubeState state = CubeState.solved();
        // R U R' U' applied six times returns the cube to solved.
        for (int i = 0; i < 6; i++) state = state.apply(sexy);
        assertTrue(state.isSolved());
    }

    @Test
    void scrambleNeverRepeatsAFaceNorSandwichesItsOpposite() {
        // A fixed seed gives the same 2000 moves on every run.
        List<Move> moves = CubeState.scramble(new Random(7), 2000);
        assertEquals(2000, moves.size());
        for (int i = 1; i < moves.size(); i++) {
            Face face = moves.get(i).face();
            assertNotEquals(moves.get(i - 1).face(), face);
            // A face may come back two moves later only if the move between was not its opposite
            // face.
            if (i > 1 && moves.get(i - 2).face() == face) assertNotEquals(face.opposite(), moves.get(i - 1).face());
            // Scrambles use outer layers only, never a slice.
            assertFalse(moves.get(i).middle());
        }
    }

    @Test
    void compactAndByteFormsRoundTripAndRefuseBadInput() {
        CubeState state = CubeState.solved().apply(Move.parseSequence("R U F' M2 D L' B"));
        assertEquals(state, CubeState.fromCompact(state.toCompact()));
        assertEquals(state, CubeState.fromBytes(state.toBytes()));
        String solved = CubeState.solved().toCompact();
        // A string one character short is refused, and so are strings starting with 6 or with 1.
        assertThrows(IllegalArgumentException.class, () -> CubeState.fromCompact(solved.substring(1)));
        assertThrows(IllegalArgumentException.class, () -> CubeState.fromCompact("6" + solved.substring(1)));
        assertThrows(IllegalArgumentException.class, () -> CubeState.fromCompact("1" + solved.substring(1)));
        assertThrows(IllegalArgumentException.class, () -> CubeState.fromBytes(new byte[54]));
    }

    @Test
    void netAndStringShowTheColours() {
        CubeState solved = CubeState.solved();
        // toString lists the faces as U, R, F, D, L, B, one colour letter per sticker.
        assertEquals("W".repeat(9) + "R".repeat(9) + "G".repeat(9) + "Y".repeat(9) + "O".repeat(9) + "B".repeat(9),
                solved.toString());
        // The net puts U above F and D below it, with L, F, R and B across. Each middle row ends
        // with a space.
        assertEquals("    WWW\n    WWW\n    WWW\n"
                + "OOO GGG RRR BBB \nOOO GGG RRR BBB \nOOO GGG RRR BBB \n"
                + "    YYY\n    YYY\n    YYY\n", solved.toNet());
    }
}
