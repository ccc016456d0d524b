// Stand-in for Minecraft 26.1: something drawn into its own texture, then placed in the GUI.
package net.minecraft.client.gui.render.state.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;

public interface PictureInPictureRenderState {

    int x0();

    int x1();

    int y0();

    int y1();

    float scale();

    Matrix3x2f pose();

    ScreenRectangle scissorArea();

    ScreenRectangle bounds();

    static ScreenRectangle getBounds(int x0, int y0, int x1, int y1, ScreenRectangle scissorArea) {
        ScreenRectangle area = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissorArea == null ? area : scissorArea.intersection(area);
    }
}
