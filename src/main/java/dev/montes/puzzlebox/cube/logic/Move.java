package dev.montes.puzzlebox.cube.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * Поворот грани на 1, 2 или 3 четверти по часовой стрелке.
 * При {@code middle=true} поворачивается средний слой, параллельный грани {@code face},
 * в ту же сторону, что и сама грань.
 */
public record Move(Face face, boolean middle, int quarters) {

    /** Внешний ход на {@code quarters} четвертей по часовой стрелке, {@code middle=false}. */
    public Move(Face face, int quarters) {
        this(face, false, quarters);
    }

    /**
     * Quarters outside 1..3 throw, so a zero or full turn cannot be built. Face is not checked
     * here.
     */
    public Move {
        if (quarters < 1 || quarters > 3) {
            throw new IllegalArgumentException("четвертей должно быть 1..3, а не " + quarters);
        }
    }

    public static Move cw(Face face) {
        return new Move(face, 1);
    }

    public static Move half(Face face) {
        return new Move(face, 2);
    }

    public static Move ccw(Face face) {
        return new Move(face, 3);
    }

    /** Поворот среднего слоя в направлении грани {@code nearest}. */
    public static Move middle(Face nearest, int quarters) {
        return new Move(nearest, true, quarters);
    }

    /** Обратный ход: X → X', X2 → X2, X' → X. */
    public Move inverse() {
        // 1 and 3 swap, 2 stays 2.
        return new Move(face, middle, 4 - quarters);
    }

    /**
     * Классическая запись: {@code R}, {@code U'}, {@code F2}. Средние слои:
     * {@code M} — в сторону {@code L}, {@code E} — в сторону {@code D}, {@code S} — в сторону {@code F}.
     */
    public String notation() {
        if (!middle) return face.name() + suffix(quarters);
        return switch (face) {
            case L -> "M" + suffix(quarters);
            // M follows L, so a middle turn named by R turns the other way: middle(R, 1) prints
            // "M'".
            case R -> "M" + suffix(4 - quarters);
            case D -> "E" + suffix(quarters);
            case U -> "E" + suffix(4 - quarters);
            case F -> "S" + suffix(quarters);
            case B -> "S" + suffix(4 - quarters);
        };
    }

    private static String suffix(int quarters) {
        return switch (quarters) {
            case 2 -> "2";
            case 3 -> "'";
            default -> "";
        };
    }

    @Override
    public String toString() {
        return notation();
    }

    /**
     * Разбор одного хода: {@code R}, {@code U'}, {@code F2}, {@code M}, {@code E}...
     * Модификатор {@code '} или {@code i} — против часовой стрелки,
     * {@code 2} — половина оборота; без модификатора — четверть по часовой.
     *
     * @throws IllegalArgumentException если токен не похож на ход
     */
    public static Move parse(String token) {
        String t = token.trim();
        if (t.isEmpty()) throw new IllegalArgumentException("пустой ход");
        // Only the first character names the layer, and it is upper-cased, so "r2" parses as R2.
        String head = t.substring(0, 1).toUpperCase();
        // The suffix is checked before the face, so a token with both a bad face and a bad suffix
        // reports the suffix.
        int quarters = parseQuarters(t.substring(1), token);
        return switch (head) {
            case "M" -> middle(Face.L, quarters);
            case "E" -> middle(Face.D, quarters);
            case "S" -> middle(Face.F, quarters);
            default -> {
                try {
                    yield new Move(Face.valueOf(head), quarters);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("неизвестная грань в ходе: " + token);
                }
            }
        };
    }

    private static int parseQuarters(String suffix, String token) {
        return switch (suffix) {
            case "" -> 1;
            case "2" -> 2;
            case "'", "i", "’" -> 3; // обычный апостроф и типографский
            // Combined suffixes such as "2'" are rejected.
            default -> throw new IllegalArgumentException("неизвестный модификатор хода: " + token);
        };
    }

    /** Разбор строки вида {@code "F R' U2 M'"} (разделители — пробелы); пустая строка — пустой список. */
    public static List<Move> parseSequence(String sequence) {
        List<Move> moves = new ArrayList<>();
        // Splitting "" yields one empty token; skipping empty tokens turns empty input into an
        // empty list.
        for (String token : sequence.trim().split("\\s+")) {
            if (!token.isEmpty()) moves.add(parse(token));
        }
        return moves;
    }

    /** Обратный алгоритм: обратные ходы в обратном порядке. */
    public static List<Move> invert(List<Move> moves) {
        List<Move> result = new ArrayList<>(moves.size());
        // Example: [R, U'] becomes [U, R'].
        for (int i = moves.size() - 1; i >= 0; i--) result.add(moves.get(i).inverse());
        return result;
    }

    /** Список ходов в строку через пробел. */
    public static String notation(List<Move> moves) {
        StringBuilder sb = new StringBuilder();
        for (Move m : moves) {
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(m.notation());
        }
        return sb.toString();
    }
}
