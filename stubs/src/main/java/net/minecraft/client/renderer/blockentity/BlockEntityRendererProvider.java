// Stand-in for Minecraft 26.1: makes a block entity renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {

    BlockEntityRenderer<T, S> create(Context context);

    class Context {
    }
}
