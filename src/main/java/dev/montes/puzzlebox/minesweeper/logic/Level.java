package dev.montes.puzzlebox.minesweeper.logic;

import java.util.Locale;

/**
 * Уровень сложности: размер поля и число мин. Поля влезают в экран 480×270
 * при клетке в 18 пикселей.
 */
public enum Level {
    /**
     * Order matters because byIndex maps saved numbers to these positions, so new levels belong at
     * the end. HARD takes 24 by 10 cells of 18 px, which is 432 by 180 and fits 480 by 270.
     */
    EASY(9, 9, 10),
    MEDIUM(16, 10, 25),
    HARD(24, 10, 50);

    private final int width;
    private final int height;
    private final int mines;

    Level(int width, int height, int mines) {
        this.width = width;
        this.height = height;
        this.mines = mines;
    }

    public int width() { return width; }

    public int height() { return height; }

    public int mines() { return mines; }

    /** Клеток на поле. */
    public int cells() { return width * height; }

    public String translationKey() {
        return "screen.puzzlebox.minesweeper." + name().toLowerCase(Locale.ROOT);
    }

    /** Уровень по номеру из сейва или пакета; номер вне списка — {@link #EASY}. */
    public static Level byIndex(int index) {
        // Any other index, such as -1 or 3, falls back to EASY instead of throwing.
        return index >= 0 && index < values().length ? values()[index] : EASY;
    }
}
