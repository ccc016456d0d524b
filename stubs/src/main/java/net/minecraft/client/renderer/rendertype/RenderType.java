// Stand-in for Minecraft 26.1: how vertices are drawn.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
