// Stand-in for Minecraft 26.1: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** Places the block on the top face of the clicked block, when that place is free. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // This stub always uses the block above, while Minecraft places against the clicked face.
        BlockPos pos = context.getClickedPos().above();
        if (level.getBlockState(pos) != null) return InteractionResult.FAIL;
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, Block.UPDATE_ALL);
        ItemStack stack = context.getItemInHand();
        block.setPlacedBy(level, pos, state, context.getPlayer(), stack);
        if (!context.getPlayer().isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
