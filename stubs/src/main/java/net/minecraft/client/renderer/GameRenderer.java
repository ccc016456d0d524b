// Stand-in for Minecraft 26.1: the game's renderer, here only for its lighting.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

public class GameRenderer {

    private final Lighting lighting = new Lighting();

    public Lighting getLighting() {
        return lighting;
    }
}
