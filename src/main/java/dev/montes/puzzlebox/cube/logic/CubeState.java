package dev.montes.puzzlebox.cube.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Неизменяемое состояние куба 3×3: 54 стикера, по 9 штук на грань, порядок U,R,F,D,L,B,
 * позиции внутри грани — построчно как в {@link Face#posOf}.
 */
public final class CubeState {

    public static final int FACELETS = 54;

    /**
     * Outer-layer tables, indexed by Face ordinal; the middle-slice tables below use layer
     * coordinate 0 along the turn face's normal.
     */
    private static final int[][] FACE_LAYER = buildPermutations(1);
    private static final int[][] MIDDLE_LAYER = buildPermutations(0);

    private final byte[] stickers;

    /**
     * Keeps the array without copying. Every caller passes a fresh array, and that is what keeps
     * the state immutable.
     */
    private CubeState(byte[] stickers) {
        this.stickers = stickers;
    }

    /** Решённый куб: каждая грань целиком своего цвета. */
    public static CubeState solved() {
        byte[] s = new byte[FACELETS];
        // Index 20 gives 20 / 9 = 2, so sticker F pos 2 gets color F.
        for (int i = 0; i < FACELETS; i++) s[i] = (byte) (i / 9);
        return new CubeState(s);
    }

    /** Цвет стикера на позиции {@code pos} грани {@code face}. */
    public Face colorAt(Face face, int pos) {
        return colorAt(face.ordinal() * 9 + pos);
    }

    /** Цвет стикера по плоскому индексу 0..53 (грани по 9, в порядке {@link Face}). */
    public Face colorAt(int index) {
        // A color is stored as a Face ordinal, so reordering the Face constants changes the
        // meaning of saved bytes and compact strings.
        return Face.values()[stickers[index]];
    }

    public byte[] toBytes() {
        return stickers.clone();
    }

    /** Восстанавливает состояние из 54 байт; проверяет, что каждый цвет встречается ровно 9 раз. */
    public static CubeState fromBytes(byte[] data) {
        if (data.length != FACELETS) {
            throw new IllegalArgumentException("ожидалось " + FACELETS + " стикеров, пришло " + data.length);
        }
        int[] counts = new int[6];
        for (byte b : data) {
            if (b < 0 || b > 5) throw new IllegalArgumentException("недопустимый цвет стикера: " + b);
            counts[b]++;
        }
        for (int i = 0; i < 6; i++) {
            if (counts[i] != 9) {
                throw new IllegalArgumentException("цвета " + Face.values()[i] + " должно быть 9, а его " + counts[i]);
            }
        }
        // Cloned so that later writes to the caller's array cannot change this state.
        return new CubeState(data.clone());
    }

    /** Состояние после поворота; перестановки посчитаны заранее. */
    public CubeState apply(Move move) {
        int[] perm = move.middle() ? MIDDLE_LAYER[move.face().ordinal()] : FACE_LAYER[move.face().ordinal()];
        byte[] cur = stickers;
        // Applies the same quarter-turn table quarters times (1..3), with a new array each step;
        // stickers itself is never written.
        for (int q = 0; q < move.quarters(); q++) {
            byte[] next = new byte[FACELETS];
            // Gather form: position i takes the sticker that was at perm[i].
            for (int i = 0; i < FACELETS; i++) next[i] = cur[perm[i]];
            cur = next;
        }
        return new CubeState(cur);
    }

    /** Состояние после последовательности поворотов. */
    public CubeState apply(List<Move> moves) {
        CubeState state = this;
        for (Move move : moves) state = state.apply(move);
        return state;
    }

    public boolean isSolved() {
        // Only checks that each face is one color; a face that is uniformly another face's color
        // still counts as solved.
        for (int face = 0; face < 6; face++) {
            byte first = stickers[face * 9];
            for (int pos = 1; pos < 9; pos++) {
                if (stickers[face * 9 + pos] != first) return false;
            }
        }
        return true;
    }

    /**
     * Случайный замес длины {@code length}. Повтор одной грани подряд и тройки вида X Y X,
     * где Y — противоположная X грань, исключаются.
     */
    public static List<Move> scramble(RandomGenerator random, int length) {
        // A negative length makes the ArrayList constructor throw IllegalArgumentException; zero
        // gives an empty list. Only outer moves of 1..3 quarters are produced.
        List<Move> moves = new ArrayList<>(length);
        Face last = null;
        Face beforeLast = null;
        while (moves.size() < length) {
            Face face = Face.values()[random.nextInt(6)];
            if (face == last) continue;
            // Opposite faces commute, so X Y X with Y opposite X would reduce to two moves.
            if (last != null && face == beforeLast && face.opposite() == last) continue;
            moves.add(new Move(face, 1 + random.nextInt(3)));
            beforeLast = last;
            last = face;
        }
        return moves;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CubeState other && Arrays.equals(stickers, other.stickers);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(stickers);
    }

    /**
     * Развёртка куба: U сверху, под ней ряд L F R B, внизу D.
     * Удобно для чтения глазами и диагностики.
     */
    public String toNet() {
        StringBuilder sb = new StringBuilder();
        // Four spaces are one face width plus its separator, which puts U above F in the L F R B
        // row.
        appendRows(sb, Face.U, "    ");
        for (int row = 0; row < 3; row++) {
            for (Face face : new Face[]{Face.L, Face.F, Face.R, Face.B}) {
                appendRow(sb, face, row);
                sb.append(' ');
            }
            sb.append('\n');
        }
        appendRows(sb, Face.D, "    ");
        return sb.toString();
    }

    private void appendRows(StringBuilder sb, Face face, String indent) {
        for (int row = 0; row < 3; row++) {
            sb.append(indent);
            appendRow(sb, face, row);
            sb.append('\n');
        }
    }

    private void appendRow(StringBuilder sb, Face face, int row) {
        for (int col = 0; col < 3; col++) {
            sb.append(colorAt(face, row * 3 + col).colorCode());
        }
    }

    /** Компактно: 54 буквы в порядке U,R,F,D,L,B. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(FACELETS);
        for (byte b : stickers) sb.append(Face.values()[b].colorCode());
        return sb.toString();
    }

    /**
     * Таблица перестановок: {@code perm[i]} — индекс стикера, который после прокрутки встаёт
     * на позицию {@code i}. Каждый стикер слоя поворачивается вместе с гранью поворота
     * и записывается на своё новое место.
     */
    private static int[][] buildPermutations(int layerCoord) {
        int[][] perms = new int[6][];
        for (Face turn : Face.values()) {
            int[] normal = turn.normal();
            int[] perm = new int[FACELETS];
            for (int i = 0; i < FACELETS; i++) perm[i] = i;
            // With layerCoord 1 the layer is the turn face's outer layer, including its own
            // stickers. With 0 it is the middle slice. Stickers outside the layer keep perm[i] =
            // i.
            for (int i = 0; i < FACELETS; i++) {
                Face face = Face.values()[i / 9];
                int[] c = face.coords(i % 9);
                int along = c[0] * normal[0] + c[1] * normal[1] + c[2] * normal[2];
                if (along != layerCoord) continue;
                // Both the sticker's face normal and its cubie are rotated; the rotated normal
                // names the face the sticker lands on.
                Face movedFace = Face.of(turn.rotate(face.normal()));
                int[] movedCoord = turn.rotate(c);
                perm[movedFace.ordinal() * 9 + movedFace.posOf(movedCoord)] = i;
            }
            perms[turn.ordinal()] = perm;
        }
        return perms;
    }

    /** 54 цифры в порядке U,R,F,D,L,B — каждая 0..5 в порядке {@link Face}. */
    public String toCompact() {
        StringBuilder sb = new StringBuilder(FACELETS);
        for (byte b : stickers) sb.append((char) ('0' + b));
        return sb.toString();
    }

    /** Восстанавливает состояние из {@link #toCompact()}; валидирует длину, алфавит и баланс цветов. */
    public static CubeState fromCompact(String text) {
        if (text.length() != FACELETS) {
            throw new IllegalArgumentException("ожидалось " + FACELETS + " символов, пришло " + text.length());
        }
        byte[] data = new byte[FACELETS];
        for (int i = 0; i < FACELETS; i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '5') throw new IllegalArgumentException("недопустимый символ состояния: '" + c + "'");
            data[i] = (byte) (c - '0');
        }
        // fromBytes then checks the color counts and copies the array.
        return fromBytes(data);
    }
}
