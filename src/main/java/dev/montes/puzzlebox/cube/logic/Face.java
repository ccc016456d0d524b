package dev.montes.puzzlebox.cube.logic;

/**
 * Грань куба с цветом: +Y=U (белый), +Z=F (зелёный),
 * +X=R (красный), -X=L (оранжевый), -Y=D (жёлтый), -Z=B (синий). Координаты вокселей —
 * {x,y,z} ∈ {-1,0,1}; индекс 0..8 внутри грани — построчно слева направо, сверху вниз
 * со стороны снаружи куба.
 */
public enum Face {
    /**
     * The constant order is part of the data format: sticker indices, stored colors and opposite()
     * all depend on U,R,F,D,L,B.
     */
    U('W'), R('R'), F('G'), D('Y'), L('O'), B('B');

    private final char colorCode;

    Face(char colorCode) {
        this.colorCode = colorCode;
    }

    public char colorCode() {
        return colorCode;
    }

    public Face opposite() {
        // Opposite faces are three ordinals apart: U(0)–D(3), R(1)–L(4), F(2)–B(5).
        return values()[(ordinal() + 3) % 6];
    }

    /** Внешняя единичная нормаль грани. */
    public int[] normal() {
        // Returns a new array on every call, so callers may modify it.
        return switch (this) {
            case U -> new int[]{0, 1, 0};
            case D -> new int[]{0, -1, 0};
            case R -> new int[]{1, 0, 0};
            case L -> new int[]{-1, 0, 0};
            case F -> new int[]{0, 0, 1};
            case B -> new int[]{0, 0, -1};
        };
    }

    /** Обратный поиск: по внешней единичной нормали вернуть грань (обратная к {@link #normal()}). */
    public static Face of(int[] normal) {
        for (Face face : values()) {
            int[] n = face.normal();
            if (n[0] == normal[0] && n[1] == normal[1] && n[2] == normal[2]) return face;
        }
        // Throws for anything other than the six axis normals, including the zero vector.
        throw new IllegalArgumentException("не единичная нормаль вдоль оси: "
                + normal[0] + "," + normal[1] + "," + normal[2]);
    }

    /** Координаты воксела на позиции {@code pos} этой грани. */
    public int[] coords(int pos) {
        if (pos < 0 || pos > 8) throw new IllegalArgumentException("позиция вне грани: " + pos);
        int row = pos / 3;
        int col = pos % 3;
        // Example: F pos 0 is row 0, col 0, giving {-1, 1, 1}, the top-left cubie seen from the
        // front.
        return switch (this) {
            case U -> new int[]{col - 1, 1, row - 1};
            case D -> new int[]{col - 1, -1, 1 - row};
            case R -> new int[]{1, 1 - row, 1 - col};
            case L -> new int[]{-1, 1 - row, col - 1};
            case F -> new int[]{col - 1, 1 - row, 1};
            case B -> new int[]{1 - col, 1 - row, -1};
        };
    }

    /** Обратный {@link #coords(int)}: позиция внутри грани для координаты воксела на этой грани. */
    public int posOf(int[] c) {
        int x = c[0];
        int y = c[1];
        int z = c[2];
        // The coordinate along this face's normal is ignored, so any cubie in the layer maps to
        // the cell of its surface sticker.
        return switch (this) {
            case U -> (z + 1) * 3 + (x + 1);
            case D -> (1 - z) * 3 + (x + 1);
            case R -> (1 - y) * 3 + (1 - z);
            case L -> (1 - y) * 3 + (z + 1);
            case F -> (1 - y) * 3 + (x + 1);
            case B -> (1 - y) * 3 + (1 - x);
        };
    }

    /** Лежит ли воксел {@code c} во внешнем слое этой грани. */
    public boolean inLayer(int[] c) {
        int[] n = normal();
        // A dot product of 1 means the outer layer; 0 would be the middle slice.
        return c[0] * n[0] + c[1] * n[1] + c[2] * n[2] == 1;
    }

    /** Воксел после поворота этой грани на 90° по часовой стрелке, если смотреть снаружи. */
    public int[] rotate(int[] c) {
        int x = c[0];
        int y = c[1];
        int z = c[2];
        // Four applications give back the input, e.g. U: {1,0,0} → {0,0,1} → {-1,0,0}.
        return switch (this) {
            case U -> new int[]{-z, y, x};
            case D -> new int[]{z, y, -x};
            case R -> new int[]{x, z, -y};
            case L -> new int[]{x, -z, y};
            case F -> new int[]{y, -x, z};
            case B -> new int[]{-y, x, z};
        };
    }

    /** Единичная ось вдоль строки грани (слева направо). */
    public int[] uAxis() {
        return switch (this) {
            case U, D -> new int[]{1, 0, 0};
            case R -> new int[]{0, 0, -1};
            case L -> new int[]{0, 0, 1};
            case F -> new int[]{1, 0, 0};
            case B -> new int[]{-1, 0, 0};
        };
    }

    /** Единичная ось вдоль столбца грани (снизу вверх). */
    public int[] vAxis() {
        // v points against increasing row, so a positive v offset moves toward row 0.
        return switch (this) {
            case U -> new int[]{0, 0, -1};
            case D -> new int[]{0, 0, 1};
            case R, L, F, B -> new int[]{0, 1, 0};
        };
    }
}
