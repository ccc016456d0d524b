// Stand-in for Minecraft 26.1: a block entity type (the stand-in's level makes block entities through the block).
package net.minecraft.world.level.block.entity;

public final class BlockEntityType<T extends BlockEntity> {
}
