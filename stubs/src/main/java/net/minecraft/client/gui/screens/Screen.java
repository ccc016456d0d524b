// Stand-in for Minecraft 26.1: a GUI screen with its buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {

    private static final int BUTTON_FACE = 0xFF6F6F6F;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Opens the screen at that GUI size. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected final void rebuildWidgets() {
        buttons.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Each button becomes one flat grey fill and centred white text; Minecraft draws widget
        // sprites and every renderable, not just buttons.
        for (Button button : buttons) {
            graphics.fill(button.getX(), button.getY(), button.getX() + button.getWidth(),
                    button.getY() + button.getHeight(), BUTTON_FACE);
            graphics.centeredText(font, button.getMessage(), button.getX() + button.getWidth() / 2,
                    button.getY() + (button.getHeight() - 8) / 2, 0xFFFFFFFF);
        }
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** A left click on a button presses it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) return false;
        for (Button button : List.copyOf(buttons)) {
            if (button.isMouseOver(event.x(), event.y())) {
                button.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        // Minecraft checks shouldCloseOnEsc and calls onClose here; this stub closes directly, so
        // an overriding onClose never runs.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            minecraft.setScreen(null);
            return true;
        }
        return false;
    }
}
