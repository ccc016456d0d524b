package dev.montes.puzzlebox.cube.logic;

/**
 * Разбор свайпа по кубику в ход слоя.
 * Ось поворота — векторное произведение нормали грани и направления свайпа;
 * слой выбирается по положению кубика вдоль этой оси.
 */
public final class Swipe {

    /** Доля второстепенной проекции от главной, выше которой жест считается диагональным. */
    private static final double DOMINANCE = 0.7;

    /** Минимальное совпадение направления жеста с лучшим кандидатом (косинус угла). */
    private static final double MIN_MATCH = 0.35;
    /** Минимальный отрыв лучшего кандидата от второго по совпадению. */
    private static final double MIN_MARGIN = 0.12;

    private Swipe() {
    }

    /**
     * Возвращает ход по свайпу из {@code cubie} на грани {@code face} в сторону {@code drag}
     * (единичная ось, касательная к грани). Кубик в среднем слое даёт поворот среднего слоя,
     * иначе — внешний ход.
     */
    public static Move resolve(Face face, int[] cubie, int[] drag) {
        // For a drag tangent to the face the cross product is a unit axis. A drag along the normal
        // gives the zero vector, and Face.of throws.
        int[] axis = cross(face.normal(), drag);
        int along = dot(cubie, axis);
        // The near layer turns 3 quarters, the far layer 1 quarter about the opposite face, and
        // the middle slice 3 quarters about axis: the same rotation in space. Example: on F
        // dragging +x gives axis +y, so top row → U', bottom row → D, middle row → middle(U, 3),
        // printed E.
        if (along > 0) return new Move(Face.of(axis), 3);
        if (along < 0) return new Move(Face.of(negate(axis)), 1);
        return Move.middle(Face.of(axis), 3);
    }

    /**
     * Жест по экрану: палец проецируется на экранные образы осей грани
     * и выбирается доминирующее направление. Слишком короткий или диагональный жест — {@code null}.
     */
    public static Move fromScreenDrag(Face face, int[] cubie,
                                      double uScreenX, double uScreenY,
                                      double vScreenX, double vScreenY,
                                      double dragX, double dragY) {
        double alongU = dragX * uScreenX + dragY * uScreenY;
        double alongV = dragX * vScreenX + dragY * vScreenY;
        double biggest = Math.max(Math.abs(alongU), Math.abs(alongV));
        double second = Math.min(Math.abs(alongU), Math.abs(alongV));
        // Example: alongU = 10 with alongV = 6 passes (6 ≤ 7); alongV = 8 is diagonal and gives
        // null. Only a near-zero projection counts as too short.
        if (biggest < 1e-6 || second > biggest * DOMINANCE) return null;
        int sign;
        int[] drag;
        if (Math.abs(alongU) >= Math.abs(alongV)) {
            sign = alongU > 0 ? 1 : -1;
            drag = scale(face.uAxis(), sign);
        } else {
            sign = alongV > 0 ? 1 : -1;
            drag = scale(face.vAxis(), sign);
        }
        return resolve(face, cubie, drag);
    }

    /** Четыре направления свайпа вдоль осей грани: +u, -u, +v, -v. */
    public static int[][] directions(Face face) {
        int[] u = face.uAxis();
        int[] v = face.vAxis();
        return new int[][]{u, negate(u), v, negate(v)};
    }

    /** Мировая скорость воксела {@code cubie} под ходом, с точностью до положительного множителя. */
    public static int[] velocity(Move move, int[] cubie) {
        // Clockwise seen from outside is rotation about -normal by the right-hand rule, so 1
        // quarter uses -normal and 2 or 3 use +normal. resolve only yields 1 or 3.
        int sign = move.quarters() == 1 ? -1 : 1;
        return cross(scale(move.face().normal(), sign), cubie);
    }

    /**
     * Разбор экранного жеста через {@link CubeProjection}: из четырёх кандидатов выбирается тот,
     * чья экранная скорость ближе всего к направлению жеста. Если совпадение слабое или
     * второй кандидат почти так же хорош — {@code null}.
     */
    public static Move byScreenDrag(CubeProjection view, Face face, int[] cubie, double dragX, double dragY) {
        double length = Math.hypot(dragX, dragY);
        if (length < 1e-6) return null;
        double dirX = dragX / length;
        double dirY = dragY / length;
        Move best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        double runnerUp = Double.NEGATIVE_INFINITY;
        // +u and -u give opposite velocities, so their scores are negatives of each other.
        for (int[] dir : directions(face)) {
            Move move = resolve(face, cubie, dir);
            float[] screen = view.direction(velocity(move, cubie));
            double screenLength = Math.hypot(screen[0], screen[1]);
            if (screenLength < 1e-6) continue; // движение не видно на экране
            // Cosine of the angle between the gesture and the candidate's screen velocity, in
            // -1..1.
            double score = (screen[0] * dirX + screen[1] * dirY) / screenLength;
            if (score > bestScore) {
                runnerUp = bestScore;
                bestScore = score;
                best = move;
            } else if (score > runnerUp) {
                runnerUp = score;
            }
        }
        if (best == null || bestScore < MIN_MATCH) return null;
        // Example: best 0.9 with runner-up 0.8 leaves a margin of 0.1 < 0.12, so null. With one
        // visible candidate runnerUp stays -∞, and only MIN_MATCH applies.
        if (bestScore - runnerUp < MIN_MARGIN) return null;
        return best;
    }

    private static int[] cross(int[] a, int[] b) {
        return new int[]{
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]
        };
    }

    private static int dot(int[] a, int[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static int[] negate(int[] v) {
        return new int[]{-v[0], -v[1], -v[2]};
    }

    private static int[] scale(int[] v, int k) {
        return new int[]{v[0] * k, v[1] * k, v[2] * k};
    }
}
