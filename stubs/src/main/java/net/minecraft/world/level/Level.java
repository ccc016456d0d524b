// Stand-in for Minecraft 26.1: one side's world: blocks, block entities and entities, with what happens in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {

    private final boolean clientSide;
    private final Consumer<String> events;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> updatedBlocks = new LinkedHashSet<>();

    public Level(boolean clientSide, Consumer<String> events) {
        this.clientSide = clientSide;
        this.events = events;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** One line of what happens here. */
    public void report(String event) {
        events.accept(event);
    }

    /** The block at that place, or null for air. */
    public BlockState getBlockState(BlockPos pos) {
        // This stub gives null for air, while Minecraft gives the air block state.
        return blocks.get(pos);
    }

    /** Sets the block; a block with an entity gets a new one; flag 2 sends it to the client. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if ((flags & 2) != 0) updatedBlocks.add(pos);
        if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
        // This stub always returns true, while Minecraft returns false when nothing changed.
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        blockEntities.remove(pos);
        updatedBlocks.add(pos);
        return blocks.remove(pos) != null;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        report("entity: " + entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
        report("sound: " + sound.location());
    }

    /** Marks the block for sending to the client. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        updatedBlocks.add(pos);
    }

    /** The places that sendBlockUpdated named since the last call. */
    public List<BlockPos> takeUpdatedBlocks() {
        List<BlockPos> taken = new ArrayList<>(updatedBlocks);
        updatedBlocks.clear();
        return taken;
    }
}
