// Stand-in for Minecraft 26.1: one frame of a block entity's render.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public int lightCoords;
}
