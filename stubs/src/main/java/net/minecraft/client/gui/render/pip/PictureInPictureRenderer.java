// Stand-in for Minecraft 26.1: renders one kind of picture-in-picture state into a texture.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.MultiBufferSource;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {

    protected final MultiBufferSource.BufferSource bufferSource;

    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public abstract Class<T> getRenderStateClass();

    protected abstract String getTextureLabel();

    protected float getTranslateY(int height, int guiScale) {
        return height;
    }

    protected abstract void renderToTexture(T state, PoseStack poseStack);

    /** Renders the state into its texture: centred, scaled to its GUI size. */
    public void prepare(T state, GuiRenderState guiRenderState, int guiScale) {
        // Minecraft also allocates a texture, flushes the buffers and blits into guiRenderState;
        // this stub only poses and calls renderToTexture, ignoring guiRenderState.
        int width = (state.x1() - state.x0()) * guiScale;
        int height = (state.y1() - state.y0()) * guiScale;
        PoseStack poseStack = new PoseStack();
        poseStack.translate(width / 2f, getTranslateY(height, guiScale), 0f);
        float scale = guiScale * state.scale();
        poseStack.scale(scale, scale, -scale);
        renderToTexture(state, poseStack);
    }
}
