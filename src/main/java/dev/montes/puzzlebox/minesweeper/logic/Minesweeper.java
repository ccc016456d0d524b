package dev.montes.puzzlebox.minesweeper.logic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Минёр: рабочая доска с {@link #reveal(int, int, RandomGenerator)} и
 * {@link #toggleFlag(int, int)}.
 *
 * <p>Поле мин <b>не генерируется конструктором</b>, а раскладывается при первом
 * вскрытии, в обход вскрытой клетки и её соседей — так первый клик всегда
 * безопасен. Конструктор принимает уже заполненные массивы, чтобы его мог
 * дёргать {@link #of(Level, String, String)} при загрузке сейва; новая игра
 * начинается через {@link #start(Level)}.
 *
 * <p>Отображение — символы в поле сейва: {@code .} не вскрыто, {@code 0-8}
 * вскрыто с числом соседних мин, {@code F} флаг, {@code *} мина после проигрыша,
 * {@code X} та самая взорвавшаяся.
 */
public final class Minesweeper {

    /** Не вскрыто. */
    public static final char HIDDEN = '.';
    /** Флаг. */
    public static final char FLAG = 'F';
    /** Мина, вскрытая после проигрыша. */
    public static final char MINE = '*';
    /** Мина, на которой взорвались. */
    public static final char EXPLODED = 'X';

    /** Итог одного хода. */
    public enum Outcome { CONTINUE, WON, LOST, IGNORED }

    private final Level level;
    /** Где стоят мины; все {@code false} до {@link #place(RandomGenerator, int, int)}. */
    private final boolean[] mines;
    /** То, что видит игрок. */
    private final char[] display;

    private boolean armed;

    private Minesweeper(Level level, boolean[] mines, char[] display, boolean armed) {
        this.level = level;
        this.mines = mines;
        this.display = display;
        this.armed = armed;
    }

    /** Свежее поле — мины появятся при первом вскрытии. */
    public static Minesweeper start(Level level) {
        char[] display = new char[level.cells()];
        Arrays.fill(display, HIDDEN);
        return new Minesweeper(level, new boolean[level.cells()], display, false);
    }

    /**
     * Поле из сохранения.
     *
     * <p>Строка {@code mines} не той длины (например, пустая) означает «мины ещё
     * не расставлены» — так будет у сейва, сделанного до первого вскрытия.
     *
     * @param display строка из поля сейва, ровно {@link Level#cells()} знаков
     */
    public static Minesweeper of(Level level, String mines, String display) {
        if (display.length() != level.cells()) {
            throw new IllegalArgumentException(
                "поле уровня " + level + " должно быть длиной " + level.cells());
        }

        boolean[] bombs = new boolean[level.cells()];
        // Only the length decides whether mines are placed. Any character other than '1' counts as
        // no mine.
        boolean armed = mines.length() == level.cells();
        if (armed) {
            for (int i = 0; i < bombs.length; i++) bombs[i] = mines.charAt(i) == '1';
        }

        return new Minesweeper(level, bombs, display.toCharArray(), armed);
    }

    public Level level() { return level; }

    /** Расставлены ли уже мины. */
    public boolean armed() { return armed; }

    /** Расстановка мин для сейва: {@code '1'} там, где мина, {@code '0'} иначе. Пусто, пока не {@link #armed()}. */
    public String mines() {
        if (!armed) return "";
        StringBuilder sb = new StringBuilder(mines.length);
        for (boolean b : mines) sb.append(b ? '1' : '0');
        return sb.toString();
    }

    /** Видимое поле для сейва и для рисования. */
    public String display() {
        return new String(display);
    }

    /** Символ клетки как он есть — для рисования. */
    public char at(int x, int y) {
        // Coordinates must be inside the board. An x past the width reads a cell from the next
        // row.
        return display[index(x, y)];
    }

    private int index(int x, int y) {
        // Row-major order: with width 9, (2, 1) maps to 1*9+2 = 11.
        return y * level.width() + x;
    }

    private boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < level.width() && y < level.height();
    }

    /** Сколько флагов стоит на поле — от них и считается «осталось мин». */
    public int flags() {
        int count = 0;
        for (char c : display) if (c == FLAG) count++;
        return count;
    }

    /** Сколько мин ещё осталось отметить игроку; отрицательно, если флагов уже больше. */
    public int minesLeft() {
        // Counted against the level's figure, not the number actually placed.
        return level.mines() - flags();
    }

    /**
     * Флажок: поставить или снять. Ход на вскрытой клетке или за пределами поля
     * просто игнорируется. Возвращает {@code CONTINUE} или {@code IGNORED}.
     */
    public Outcome toggleFlag(int x, int y) {
        if (!inside(x, y)) return Outcome.IGNORED;
        int i = index(x, y);
        if (display[i] == HIDDEN) { display[i] = FLAG; return Outcome.CONTINUE; }
        if (display[i] == FLAG) { display[i] = HIDDEN; return Outcome.CONTINUE; }
        // Open digits, MINE and EXPLODED cannot be flagged.
        return Outcome.IGNORED;
    }

    /**
     * Вскрытие. {@link Outcome#LOST} — под руку попалась мина; {@link Outcome#WON}
     * — вскрыты все безопасные клетки; {@link Outcome#IGNORED} — клик за полем,
     * по вскрытой клетке или по флажку. Первое вскрытие раскладывает мины.
     */
    public Outcome reveal(int x, int y, RandomGenerator random) {
        if (!inside(x, y)) return Outcome.IGNORED;
        int i = index(x, y);

        // Флаг и уже вскрытые клетки не открываются.
        if (display[i] != HIDDEN) return Outcome.IGNORED;

        // Mines are placed before the mines[i] check, and the clicked cell is in the safe block,
        // so the first reveal never loses.
        if (!armed) place(random, x, y);

        if (mines[i]) {
            revealAllMines(i);
            return Outcome.LOST;
        }
        floodFrom(x, y);
        return isSolved() ? Outcome.WON : Outcome.CONTINUE;
    }

    /**
     * Все безопасные клетки вскрыты. Поле без расставленных мин решённым не
     * считается.
     */
    public boolean isSolved() {
        for (int i = 0; i < display.length; i++) {
            if (!mines[i] && !isOpen(display[i])) return false;
        }
        // Returns armed rather than true: before placement no cell is a mine, so a fully opened
        // unarmed board would otherwise count as solved.
        return armed;
    }

    /** Клетка вскрыта и показывает число соседних мин. */
    private static boolean isOpen(char c) {
        return c >= '0' && c <= '8';
    }

    /**
     * Раскладка с защитой вокруг {@code (safeX, safeY)}: эта клетка и её восемь
     * соседей мин не получают, даже если остальные мины тогда не влезут — их
     * будет меньше, чем задано уровнем.
     */
    private void place(RandomGenerator random, int safeX, int safeY) {
        List<Integer> free = new ArrayList<>(level.cells());
        for (int y = 0; y < level.height(); y++) {
            for (int x = 0; x < level.width(); x++) {
                // The 3x3 safe block is clipped by the board edge: a corner click keeps 4 cells
                // clear, an edge click 6, an interior click 9.
                if (Math.abs(x - safeX) <= 1 && Math.abs(y - safeY) <= 1) continue;
                free.add(index(x, y));
            }
        }

        // Clamped because the safe block can leave fewer free cells than the level asks for; then
        // every free cell gets a mine.
        int count = Math.min(level.mines(), free.size());
        // частичная тасовка Фишера-Йейтса: выбранные клетки собираются в голове списка
        for (int placed = 0; placed < count; placed++) {
            // Partial Fisher-Yates: pick from the not-yet-chosen tail [placed, size) and swap it
            // into slot placed, so no cell is chosen twice. For example, a 9x9 board clicked away
            // from the edges leaves 72 free cells, and 10 mines take 10 picks.
            int pick = placed + random.nextInt(free.size() - placed);
            int chosen = free.get(pick);
            free.set(pick, free.get(placed));
            free.set(placed, chosen);
            mines[chosen] = true;
        }
        armed = true;
    }

    /** Сколько соседей (по всем восьми) заминировано. */
    public int neighbours(int x, int y) {
        int count = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dy == 0) continue;
                if (inside(x + dx, y + dy) && mines[index(x + dx, y + dy)]) count++;
            }
        }
        return count;
    }

    /**
     * Разлив безопасных пустот: каждая вскрываемая клетка с нулём соседей
     * раскрывает соседей, те, если тоже пустые, — их, и так до первой
     * «цифровой» оболочки. Обход через очередь, без рекурсии.
     */
    private void floodFrom(int startX, int startY) {
        Deque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{startX, startY});

        while (!queue.isEmpty()) {
            int[] cell = queue.poll();
            int x = cell[0];
            int y = cell[1];
            int i = index(x, y);

            // A cell can be queued by up to eight zero neighbours; this check opens it once. It
            // also skips flags, so flagged cells stay flagged and stop the flood.
            if (display[i] != HIDDEN || mines[i]) continue; // уже разлито с другой стороны

            int around = neighbours(x, y);
            // around is 0..8, giving '0'..'8', exactly what isOpen accepts.
            display[i] = (char) ('0' + around);
            if (around != 0) continue;

            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx == 0 && dy == 0) continue;
                    if (inside(x + dx, y + dy)) queue.add(new int[]{x + dx, y + dy});
                }
            }
        }
    }

    /** Поражение: все мины, не стоявшие под флагом, вскрываются звёздочкой, рвущая — крестом. */
    private void revealAllMines(int exploded) {
        for (int i = 0; i < display.length; i++) {
            if (mines[i] && display[i] != FLAG) display[i] = MINE;
        }
        // Written after the loop so it replaces the MINE just put there. reveal only gets here for
        // a HIDDEN cell, so no flag is lost.
        display[exploded] = EXPLODED;
    }
}
