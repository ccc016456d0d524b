// Stand-in for Minecraft 26.1: the overlay (hurt and flash) texture coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
