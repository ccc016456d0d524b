// Stand-in for Minecraft 26.1: what using an item or a block came to.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL
}
