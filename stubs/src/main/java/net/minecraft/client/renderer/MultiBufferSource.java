// Stand-in for Minecraft 26.1: vertex consumers by render type; the stand-in counts the vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {

        private int vertices;

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Each call gives a new consumer that only counts addVertex calls and drops colour,
            // UV, overlay, light and normal, unlike Minecraft's buffer source, which stores every
            // vertex to be drawn.
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    vertices++;
                    return this;
                }

                @Override
                public VertexConsumer setColor(int color) {
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setOverlay(int overlay) {
                    return this;
                }

                @Override
                public VertexConsumer setLight(int light) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                    return this;
                }
            };
        }

        /** The vertices given so far, and back to none. */
        public int takeVertexCount() {
            int count = vertices;
            vertices = 0;
            return count;
        }
    }
}
