// Stand-in for Minecraft 26.1: collects what a screen draws in one frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {

    public final GuiRenderState guiRenderState = new GuiRenderState();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(new Fill(x0, y0, x1, y1, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    /**
     * Only records the text at x; the game centres it by the font's width.
     */
    public void centeredText(Font font, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color));
    }

    public record Fill(int x0, int y0, int x1, int y1, int color) {
    }

    /** A text centred on x, its top at y. */
    public record Text(String text, int x, int y, int color) {
    }
}
