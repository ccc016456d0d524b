// Stand-in for Minecraft 26.1: the client, with its player and the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {

    /** The GUI size that screens are laid out in. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public Player player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Always lays out at 480 by 270, unlike the game, which uses the window's scaled size.
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
