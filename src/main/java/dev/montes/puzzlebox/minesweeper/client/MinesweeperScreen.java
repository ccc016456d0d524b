/*
 * Client screen that draws the box held in one hand and turns clicks into moves sent to the
 * server. It reads the stack's synced data again on every frame, so when the server writes a new
 * state the board redraws without reopening the screen. The grid comes entirely from the display
 * string, one character per cell in row-major order, because the synced copy carries no mines.
 * Difficulty buttons are laid out below the grid for the current level's size and are rebuilt
 * whenever the held level changes.
 */
package dev.montes.puzzlebox.minesweeper.client;

import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.minesweeper.MinesweeperData;
import dev.montes.puzzlebox.minesweeper.MinesweeperNetworking;
import dev.montes.puzzlebox.minesweeper.logic.Level;
import dev.montes.puzzlebox.minesweeper.logic.Minesweeper;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** The classic grid: left-click to reveal, right-click to flag. */
public class MinesweeperScreen extends Screen {
    /**
     * Edge length of one cell in GUI pixels; all grid geometry and click mapping scale from it.
     */
    private static final int CELL = 18;
    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;

    // Dark window chrome around a classic-looking minefield.
    private static final int BACKDROP = 0xC0101010;
    private static final int FRAME = 0xFF2B2B2B;
    private static final int HIDDEN_FACE = 0xFFBDBDBD;
    private static final int HIDDEN_LIGHT = 0xFFE4E4E4;
    private static final int HIDDEN_DARK = 0xFF7C7C7C;
    private static final int OPEN_FACE = 0xFFA6A6A6;
    private static final int GRID_LINE = 0xFF8A8A8A;
    private static final int BOOM_FACE = 0xFFC4443A;

    /**
     * Indexed by the cell's digit, 1 to 8; slot 0 is never read, because '0' cells draw no number.
     */
    private static final int[] NUMBER_COLORS = {
            0, 0xFF2B44C8, 0xFF1E7A2E, 0xFFC42B2B, 0xFF1C1C8C, 0xFF8C1C1C, 0xFF1C8C8C, 0xFF202020, 0xFF5A5A5A
    };

    private final InteractionHand hand;
    // The level the buttons were laid out for; they move once the held box reaches another one.
    private Level laidOut;

    public MinesweeperScreen(InteractionHand hand) {
        super(Component.translatable("screen.puzzlebox.minesweeper"));
        this.hand = hand;
    }

    // Live view of the held box: the board updates in place while the screen stays open.
    private ItemStack stack() {
        // Before the client has a player, this reads as no box, which makes the screen show FRESH
        // and ignore clicks.
        return minecraft == null || minecraft.player == null
                ? ItemStack.EMPTY : minecraft.player.getItemInHand(hand);
    }

    private MinesweeperData data() {
        ItemStack stack = stack();
        return stack.isEmpty() ? MinesweeperData.FRESH
                : stack.getOrDefault(PuzzleBoxRegistry.MINESWEEPER_STATE, MinesweeperData.FRESH);
    }

    private boolean mainHand() {
        return hand == InteractionHand.MAIN_HAND;
    }

    private Level level() {
        return data().levelValue();
    }

    private int gridLeft() {
        // Centers the grid horizontally; gridTop also lifts it 6 pixels so the buttons and hint
        // below still fit.
        return (width - level().width() * CELL) / 2;
    }

    private int gridTop() {
        return (height - level().height() * CELL) / 2 - 6;
    }

    @Override
    protected void init() {
        // One button per difficulty; the current one (and a finished board) stays clickable too,
        // so the same level can always be replayed.
        laidOut = level();
        // The button row sits 12 pixels under the grid. With three levels the row is 74*3 + 5*2 =
        // 232 pixels wide, centered on the screen.
        int y = gridTop() + level().height() * CELL + 12;
        int buttonWidth = 74;
        int spacing = 5;
        int total = buttonWidth * Level.values().length + spacing * (Level.values().length - 1);
        int left = (width - total) / 2;
        for (Level level : Level.values()) {
            addRenderableWidget(Button.builder(Component.translatable(level.translationKey()),
                            button -> startGame(level))
                    .bounds(left + (buttonWidth + spacing) * level.ordinal(), y, buttonWidth, 20)
                    .build());
        }
    }

    private void startGame(Level level) {
        if (stack().isEmpty()) {
            return;
        }
        ClientPlayNetworking.send(new MinesweeperNetworking.NewGamePayload(level.ordinal(), mainHand()));
        // The server has not answered yet, so this layout still uses the old level; the check in
        // extractRenderState lays the buttons out again once the new level arrives.
        rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MinesweeperData data = data();
        Level level = data.levelValue();
        String display = data.display();
        if (level != laidOut) {
            rebuildWidgets();
        }

        graphics.fill(0, 0, width, height, BACKDROP);

        int left = gridLeft();
        int top = gridTop();
        // Frame around the whole grid.
        graphics.fill(left - 5, top - 5, left + level.width() * CELL + 5, top + level.height() * CELL + 5, FRAME);

        for (int y = 0; y < level.height(); y++) {
            for (int x = 0; x < level.width(); x++) {
                // Row-major lookup: on a board 9 wide, cell x=2, y=1 is character 11. The display
                // must hold at least width × height characters or charAt throws.
                drawCell(graphics, left + x * CELL, top + y * CELL, display.charAt(y * level.width() + x));
            }
        }

        drawHeader(graphics, data, level, top);
        // The superclass draws the widgets, and calling it last keeps the buttons on top of the
        // backdrop and grid.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawHeader(GuiGraphicsExtractor graphics, MinesweeperData data, Level level, int top) {
        int centerX = width / 2;
        graphics.centeredText(font, title, centerX, top - 34, 0xFFFFFFFF);

        // The game is built with an empty mines string because the synced copy has none; it is
        // only used here for the mines-left count.
        Minesweeper game = Minesweeper.of(level, "", data.display());
        // startedAt comes from the server's clock and now comes from the client's, so a negative
        // difference is clamped to 0 instead of showing a negative time.
        long elapsed = data.started() ? Math.max(0, System.currentTimeMillis() - data.startedAt()) : 0;

        Component status;
        int statusColor = 0xFFDDDDDD;
        if (data.finished()) {
            // An exploded cell on a finished board means the game was lost.
            boolean lost = data.display().indexOf(Minesweeper.EXPLODED) >= 0;
            status = Component.translatable(lost ? "screen.puzzlebox.minesweeper.lost"
                            : "screen.puzzlebox.minesweeper.won");
            statusColor = lost ? 0xFFE88A8A : 0xFF8AE68A;
        } else {
            status = Component.translatable("screen.puzzlebox.minesweeper.status",
                    game.minesLeft(), MinesweeperNetworking.formatTime(elapsed));
        }
        graphics.centeredText(font, status, centerX, top - 22, statusColor);
        // The buttons span from 12 to 32 pixels below the grid, so the hint at 38 sits just under
        // them.
        graphics.centeredText(font, Component.translatable("screen.puzzlebox.minesweeper.hint"),
                centerX, gridTop() + level.height() * CELL + 38, 0xFF999999);
    }

    private void drawCell(GuiGraphicsExtractor graphics, int x, int y, char state) {
        // Hidden and flagged cells share a raised bevel: 2 pixels of light on the top and left
        // edges, and 2 pixels of dark on the bottom and right.
        if (state == Minesweeper.HIDDEN || state == Minesweeper.FLAG) {
            graphics.fill(x, y, x + CELL, y + CELL, HIDDEN_FACE);
            graphics.fill(x, y, x + CELL, y + 2, HIDDEN_LIGHT);
            graphics.fill(x, y, x + 2, y + CELL, HIDDEN_LIGHT);
            graphics.fill(x, y + CELL - 2, x + CELL, y + CELL, HIDDEN_DARK);
            graphics.fill(x + CELL - 2, y, x + CELL, y + CELL, HIDDEN_DARK);
            if (state == Minesweeper.FLAG) {
                drawFlag(graphics, x, y);
            }
            return;
        }

        boolean exploded = state == Minesweeper.EXPLODED;
        graphics.fill(x, y, x + CELL, y + CELL, exploded ? BOOM_FACE : OPEN_FACE);
        // Only the top and left edges get a grid line; the neighbouring cells supply the rest.
        graphics.fill(x, y, x + CELL, y + 1, GRID_LINE);
        graphics.fill(x, y, x + 1, y + CELL, GRID_LINE);

        if (state == Minesweeper.MINE || exploded) {
            drawMine(graphics, x, y);
        } else if (state > '0' && state <= '8') {
            graphics.centeredText(font, String.valueOf(state), x + CELL / 2, y + 5,
                    NUMBER_COLORS[state - '0']);
        }
    }

    private static void drawFlag(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x + 8, y + 4, x + 9, y + 13, 0xFF303030);
        graphics.fill(x + 5, y + 12, x + 12, y + 14, 0xFF303030);
        graphics.fill(x + 4, y + 4, x + 8, y + 8, 0xFFCC2A2A);
    }

    private static void drawMine(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x + 6, y + 5, x + 12, y + 13, 0xFF161616);
        graphics.fill(x + 5, y + 6, x + 13, y + 12, 0xFF161616);
        graphics.fill(x + 7, y + 7, x + 9, y + 9, 0xFFDDDDDD);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons get the click first, so a click on a difficulty button never counts as a move.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (event.button() != LEFT_BUTTON && event.button() != RIGHT_BUTTON) {
            return false;
        }

        Level level = level();
        // Flooring rather than truncating makes a click 3 pixels left of the grid give -3/18 → -1,
        // which is rejected, instead of 0.
        int column = (int) Math.floor((event.x() - gridLeft()) / CELL);
        int row = (int) Math.floor((event.y() - gridTop()) / CELL);
        if (column < 0 || row < 0 || column >= level.width() || row >= level.height()) {
            return false;
        }
        // Clicks inside the grid are consumed even when nothing can be played, so they do not fall
        // through.
        if (stack().isEmpty() || data().finished()) {
            return true;
        }
        ClientPlayNetworking.send(new MinesweeperNetworking.MovePayload(
                column, row, event.button() == RIGHT_BUTTON, mainHand()));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps ticking while the screen is open.
        return false;
    }
}
