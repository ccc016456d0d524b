/*
 * Registers the mod's content in the game's built-in registries through static fields, so each
 * registration runs when the class is first loaded. Two data components carry cube and minesweeper
 * state on item stacks: a codec writes them to saves and a stream codec syncs them to clients. A
 * Rubik's cube block, its block entity type and two single-stack items complete the set. register
 * adds both items to the tools creative tab, and id builds every identifier in the mod's
 * namespace.
 */
package dev.montes.puzzlebox;

import dev.montes.puzzlebox.cube.CubeData;
import dev.montes.puzzlebox.cube.RubiksCubeBlock;
import dev.montes.puzzlebox.cube.RubiksCubeBlockEntity;
import dev.montes.puzzlebox.cube.RubiksCubeItem;
import dev.montes.puzzlebox.minesweeper.MinesweeperData;
import dev.montes.puzzlebox.minesweeper.MinesweeperItem;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PuzzleBoxRegistry {

    private PuzzleBoxRegistry() {}

    public static final DataComponentType<CubeData> CUBE_STATE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            id("cube_state"),
            DataComponentType.<CubeData>builder()
                    .persistent(CubeData.CODEC)
                    .networkSynchronized(CubeData.STREAM_CODEC)
                    .build());

    public static final Block RUBIKS_CUBE_BLOCK = registerBlock("rubiks_cube");

    /**
     * Declared after RUBIKS_CUBE_BLOCK because the builder needs the registered block, and static
     * initialization runs in declaration order.
     */
    public static final BlockEntityType<RubiksCubeBlockEntity> CUBE_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            id("rubiks_cube"),
            FabricBlockEntityTypeBuilder.create(RubiksCubeBlockEntity::new, RUBIKS_CUBE_BLOCK).build());

    public static final Item RUBIKS_CUBE = registerItem("rubiks_cube", RubiksCubeItem::new);

    public static final DataComponentType<MinesweeperData> MINESWEEPER_STATE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            id("minesweeper_state"),
            DataComponentType.<MinesweeperData>builder()
                    .persistent(MinesweeperData.CODEC)
                    .networkSynchronized(MinesweeperData.STREAM_CODEC)
                    .build());

    public static final Item MINESWEEPER = registerItem("minesweeper", MinesweeperItem::new);

    /**
     * Only hooks the creative tab; the registrations already ran when the class was loaded to
     * reach this method.
     */
    public static void register() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(output -> {
                    output.accept(RUBIKS_CUBE);
                    output.accept(MINESWEEPER);
                });
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(PuzzleBoxMod.MOD_ID, path);
    }

    /**
     * Every block made here is a RubiksCubeBlock. It is soft (strength 0.4) and non-occluding, so
     * neighbours still render around it, and it has no loot table, so breaking it drops nothing.
     */
    private static Block registerBlock(String path) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(path));
        return Blocks.register(key, RubiksCubeBlock::new, BlockBehaviour.Properties.of()
                .strength(0.4f)
                .noOcclusion()
                .noLootTable()
                .sound(SoundType.STONE));
    }

    /**
     * Sets the item's id from the same key before the factory runs, and caps stacks at one, so
     * each stack holds a single puzzle's state component.
     */
    private static Item registerItem(String path, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(path));
        return Registry.register(BuiltInRegistries.ITEM, key,
                factory.apply(new Item.Properties().setId(key).stacksTo(1)));
    }
}
