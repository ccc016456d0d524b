/*
 * Maps cube world coordinates to screen points and finds the sticker cell under a screen point.
 * The constructor turns yaw and pitch into sines and cosines once. rotate() applies yaw, then
 * pitch, and is used by project(), direction() and isFacingViewer(). pick() projects the four
 * corners of each cell on each face that faces the viewer, then tests whether the click falls
 * inside that quadrilateral.
 */
package dev.montes.puzzlebox.cube.logic;

public final class CubeProjection {

    /** Полуширина клетки для пикинга. */
    private static final float PICK_HALF = 0.5F;
    /**
     * Cubie coordinates are -1..1 centres, so a half-unit step along the normal reaches the outer
     * surface; for example, F position 4 at {0,0,1} gets its cell centre at z=1.5.
     */
    private static final float SURFACE = 0.5F;
    /**
     * Faces whose normal only grazes the view plane count as hidden.
     */
    private static final float FACING_EPSILON = 0.0001F;

    private final float sinYaw;
    private final float cosYaw;
    private final float sinPitch;
    private final float cosPitch;
    private final float centerX;
    private final float centerY;
    private final float scale;

    public CubeProjection(float yawDegrees, float pitchDegrees, float centerX, float centerY, float scale) {
        double yaw = Math.toRadians(yawDegrees);
        double pitch = Math.toRadians(pitchDegrees);
        this.sinYaw = (float) Math.sin(yaw);
        this.cosYaw = (float) Math.cos(yaw);
        this.sinPitch = (float) Math.sin(pitch);
        this.cosPitch = (float) Math.cos(pitch);
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    /** Передняя видимая сторона в месте клика. */
    public Hit pick(double x, double y) {
        // Back faces are skipped because their projections overlap the visible ones; the first
        // cell that contains the point wins.
        for (Face face : Face.values()) {
            if (!isFacingViewer(face)) continue;
            for (int pos = 0; pos < 9; pos++) {
                int[] c = face.coords(pos);
                if (contains(face, c, x, y)) {
                    return new Hit(face, pos, c);
                }
            }
        }
        return null;
    }

    public boolean isFacingViewer(Face face) {
        int[] n = face.normal();
        float[] v = rotate(n[0], n[1], n[2]);
        // The sign is the viewer-space z after rotate()'s flip of y and z.
        return v[2] > FACING_EPSILON;
    }

    /** Проекция мировой оси в экранное направление (без масштаба и сдвига). */
    public float[] direction(int[] axis) {
        float[] v = rotate(axis[0], axis[1], axis[2]);
        // Only the direction matters here, so scale and centre are left out; y is negated as in
        // project().
        return new float[] {v[0], -v[1]};
    }

    /** Мировая точка → экран. */
    public float[] project(float wx, float wy, float wz) {
        float[] v = rotate(wx, wy, wz);
        return new float[] {centerX + v[0] * scale, centerY - v[1] * scale};
    }

    /** Мировые координаты → координаты наблюдателя. */
    private float[] rotate(float wx, float wy, float wz) {
        // Yaw turns about the world y axis; pitch then turns the result about x.
        float rx = wx * cosYaw + wz * sinYaw;
        float rz = -wx * sinYaw + wz * cosYaw;
        float ry = wy * cosPitch - rz * sinPitch;
        float rzp = wy * sinPitch + rz * cosPitch;
        return new float[] {rx, -ry, -rzp};
    }

    private boolean contains(Face face, int[] c, double x, double y) {
        int[] n = face.normal();
        int[] u = face.uAxis();
        int[] v = face.vAxis();
        float cx = c[0] + n[0] * SURFACE;
        float cy = c[1] + n[1] * SURFACE;
        float cz = c[2] + n[2] * SURFACE;
        float[][] corners = new float[4][];
        // The corners are listed in order around the cell, so each pair of neighbours forms an
        // edge.
        float[][] offsets = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int i = 0; i < 4; i++) {
            float su = offsets[i][0] * PICK_HALF;
            float sv = offsets[i][1] * PICK_HALF;
            corners[i] = project(
                    cx + u[0] * su + v[0] * sv,
                    cy + u[1] * su + v[1] * sv,
                    cz + u[2] * su + v[2] * sv);
        }
        // Выпуклый четырёхугольник: все знаки векторных произведений одинаковы.
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            float[] a = corners[i];
            float[] b = corners[(i + 1) % 4];
            // The sign shows which side of edge a→b the point lies on; a zero result means the
            // point is on the edge line and is ignored.
            double cross = (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]);
            int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
            if (s != 0) {
                if (sign == 0) {
                    sign = s;
                } else if (sign != s) {
                    return false;
                }
            }
        }
        // Any consistent sign is accepted, so either winding order works, and points on an edge
        // count as inside.
        return true;
    }

    /** Где кликнули: грань, позиция на ней, и воксель. */
    public record Hit(Face face, int pos, int[] cubie) {}
}
