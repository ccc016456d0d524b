/*
 * Block entity of a placed cube, holding one CubeData. setData marks it dirty and, on the server,
 * triggers a block update so clients receive the new state. Saving and loading go through
 * CubeData's codec under one key, and the client update tag reuses the full save data.
 */
package dev.montes.puzzlebox.cube;

import dev.montes.puzzlebox.PuzzleBoxRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * BlockEntity держит {@link CubeData}, сохраняет его и отдаёт клиенту
 * пакетом обновления.
 */
public class RubiksCubeBlockEntity extends BlockEntity {

    /**
     * Starts solved and untimed until loaded or set.
     */
    private CubeData data = CubeData.SOLVED;

    public RubiksCubeBlockEntity(BlockPos pos, BlockState state) {
        super(PuzzleBoxRegistry.CUBE_BLOCK_ENTITY, pos, state);
    }

    public CubeData data() {
        return data;
    }

    public void setData(CubeData data) {
        this.data = data;
        setChanged();
        // Only the server sends the update; before the entity is placed the level is null, so the
        // value is only stored.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(getBlockPos(), state, state, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("cube", CubeData.CODEC, data);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing or unreadable entry falls back to a solved cube instead of failing the load.
        this.data = input.read("cube", CubeData.CODEC).orElse(CubeData.SOLVED);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
