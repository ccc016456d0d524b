// Stand-in for Minecraft 26.1: light coordinates (the stand-in's world has no light engine: everything is lit fully).
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
