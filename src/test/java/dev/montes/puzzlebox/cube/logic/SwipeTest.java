/*
 * Tests how a swipe on a sticker becomes a move. resolve picks layer and direction from the
 * cubie's coordinates, each from -1 to 1, and a 3D drag direction. velocity gives the way the
 * sticker then travels. The screen-drag methods map a 2D drag to the nearest face direction, or to
 * no move. It also checks that CubeProjection.pick maps each visible sticker's projected centre
 * back to that sticker.
 */
package dev.montes.puzzlebox.cube.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SwipeTest {

    private static final int[] UP = {0, 1, 0};
    private static final int[] RIGHT = {1, 0, 0};

    @Test
    void resolveTurnsTheLayerOfTheCubieThatMoves() {
        // A right swipe on the front's top row carries it to the right face: U'.
        assertEquals(Move.parse("U'"), Swipe.resolve(Face.F, new int[] {1, 1, 1}, RIGHT));
        // The bottom row, at y -1, moving right is D.
        assertEquals(Move.parse("D"), Swipe.resolve(Face.F, new int[] {1, -1, 1}, RIGHT));
        // Up on the right column, at x 1, is R. Up on the left column, at x -1, is L'.
        assertEquals(Move.parse("R"), Swipe.resolve(Face.F, new int[] {1, 1, 1}, UP));
        assertEquals(Move.parse("L'"), Swipe.resolve(Face.F, new int[] {-1, 1, 1}, UP));
        // The middle column turns its slice: up on the front is M'.
        assertEquals("M'", Swipe.resolve(Face.F, new int[] {0, 1, 1}, UP).notation());
        assertEquals("E", Swipe.resolve(Face.F, new int[] {0, 0, 1}, RIGHT).notation());
    }

    @Test
    void theStickerMovesTheWayOfTheSwipe() {
        // For every sticker and each direction of its face, the resolved move must carry the
        // sticker along the drag: the velocity's dot product with the drag is positive.
        for (Face face : Face.values()) {
            for (int pos = 0; pos < 9; pos++) {
                int[] cubie = face.coords(pos);
                for (int[] drag : Swipe.directions(face)) {
                    int[] velocity = Swipe.velocity(Swipe.resolve(face, cubie, drag), cubie);
                    int along = velocity[0] * drag[0] + velocity[1] * drag[1] + velocity[2] * drag[2];
                    assertTrue(along > 0, face + " " + pos);
                }
            }
        }
    }

    @Test
    void screenDragPicksTheClosestDirectionOrNone() {
        // Yaw 0 and pitch 0, centred at 100,100, at scale 10.
        CubeProjection view = new CubeProjection(0f, 0f, 100f, 100f, 10f);
        int[] cubie = Face.B.coords(0);
        // Seen from here B faces the viewer; its u axis runs to the screen's right.
        float[] u = view.direction(Face.B.uAxis());
        Move along = Swipe.byScreenDrag(view, Face.B, cubie, u[0] * 30, u[1] * 30);
        assertEquals(Swipe.resolve(Face.B, cubie, Face.B.uAxis()), along);
        float[] v = view.direction(Face.B.vAxis());
        // A diagonal drag, equal parts u and v, gives no move, and so does a zero drag.
        assertNull(Swipe.byScreenDrag(view, Face.B, cubie, (u[0] + v[0]) * 30, (u[1] + v[1]) * 30));
        assertNull(Swipe.byScreenDrag(view, Face.B, cubie, 0, 0));
        // Given the projected axes directly, fromScreenDrag agrees with byScreenDrag, including
        // the diagonal case.
        assertEquals(along, Swipe.fromScreenDrag(Face.B, cubie, u[0], u[1], v[0], v[1], u[0] * 30, u[1] * 30));
        assertNull(Swipe.fromScreenDrag(Face.B, cubie, u[0], u[1], v[0], v[1], (u[0] + v[0]) * 30, (u[1] + v[1]) * 30));
    }

    @Test
    void projectionPicksTheStickerUnderThePointOnAFaceTheViewerSees() {
        // The screen's starting view shows exactly three faces. Each sticker's projected centre
        // must pick back to its own face and position.
        CubeProjection view = new CubeProjection(-30f, 18f, 240f, 125f, 170f / 6f);
        int seen = 0;
        for (Face face : Face.values()) {
            if (!view.isFacingViewer(face)) continue;
            seen++;
            int[] n = face.normal();
            for (int pos = 0; pos < 9; pos++) {
                int[] c = face.coords(pos);
                float[] at = view.project(c[0] + n[0] * 0.5f, c[1] + n[1] * 0.5f, c[2] + n[2] * 0.5f);
                CubeProjection.Hit hit = view.pick(at[0], at[1]);
                assertNotNull(hit);
                assertEquals(face, hit.face());
                assertEquals(pos, hit.pos());
            }
        }
        assertEquals(3, seen);
        // The screen's corner at 0,0 misses the cube.
        assertNull(view.pick(0, 0));
    }
}
