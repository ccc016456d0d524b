// Stand-in for Minecraft 26.1: the model renderer, here only for its breaking overlay type.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {

    public record CrumblingOverlay(int progress) {
    }
}
