// Stand-in for Minecraft 26.1: a rectangle of the GUI.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {

    public ScreenRectangle intersection(ScreenRectangle other) {
        int x0 = Math.max(left, other.left);
        int y0 = Math.max(top, other.top);
        int x1 = Math.min(left + width, other.left + other.width);
        int y1 = Math.min(top + height, other.top + other.height);
        return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
    }
}
