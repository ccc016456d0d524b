// Stand-in for Minecraft 26.1: the sounds of a block.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType STONE = new SoundType();
}
