/*
 * Moves a cube's state between item and block. When the cube is placed, the server copies the
 * stack's CUBE_STATE component into the new RubiksCubeBlockEntity, using SOLVED if the stack has
 * none. When a player not in creative breaks the block, the server builds a fresh cube stack that
 * carries the block entity's current data and pops it at the block's position. Beyond that the
 * block only supplies its block entity and a codec with no properties.
 */
package dev.montes.puzzlebox.cube;

import com.mojang.serialization.MapCodec;

import dev.montes.puzzlebox.PuzzleBoxRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Кубик на земле. Состояние — в {@link RubiksCubeBlockEntity}: при установке
 * берётся со стака, при поломке уходит обратно на выпавший кубик.
 */
public class RubiksCubeBlock extends BaseEntityBlock {

    /**
     * MapCodec.unit(this) encodes no fields and always decodes to this same block instance.
     */
    private final MapCodec<RubiksCubeBlock> codec = MapCodec.unit(this);

    public RubiksCubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RubiksCubeBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The client side is skipped, so the data is set once, on the server. The instanceof check
        // also covers a missing block entity, or one of another type, at pos.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof RubiksCubeBlockEntity cube) {
            // A stack without the component, such as a freshly given cube, places a solved cube.
            cube.setData(stack.getOrDefault(PuzzleBoxRegistry.CUBE_STATE, CubeData.SOLVED));
        }
    }

    /** Лута у блока нет (noLootTable): в выживании кубик выпадает сам, со своим состоянием. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaks spawn nothing. The client is skipped so that only the server spawns the
        // single drop.
        if (!level.isClientSide() && !player.isCreative()
                && level.getBlockEntity(pos) instanceof RubiksCubeBlockEntity cube) {
            ItemStack drop = new ItemStack(PuzzleBoxRegistry.RUBIKS_CUBE, 1);
            // The drop takes the block entity's data, so turns made while the cube stood on the
            // ground stay with the item.
            drop.set(PuzzleBoxRegistry.CUBE_STATE, cube.data());
            popResource(level, pos, drop);
        }
        // The drop is made before the base class's break handling runs.
        return super.playerWillDestroy(level, pos, state, player);
    }
}
