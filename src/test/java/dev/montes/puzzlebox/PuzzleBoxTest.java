/*
 * Checks the mod's wiring inside a Play world. Components, block, block entity, items, creative
 * tab entries and the four serverbound payload types must be registered under the mod's ids. The
 * client must have its picture-in-picture, block entity and special item renderers, plus both
 * screen openers. Item state must survive a save and load, the client must get a minesweeper stack
 * without its mines, and a cube state saved as a bare facelet string must still decode. JUnit
 * makes a new instance for each test, so each test starts from a fresh Play.
 */
package dev.montes.puzzlebox;

import static dev.montes.puzzlebox.PuzzleBoxRegistry.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.montes.puzzlebox.cube.CubeData;
import dev.montes.puzzlebox.cube.CubeNetworking;
import dev.montes.puzzlebox.cube.client.CubeRenderer;
import dev.montes.puzzlebox.cube.client.CubeSpecialRenderer;
import dev.montes.puzzlebox.cube.logic.CubeState;
import dev.montes.puzzlebox.cube.logic.Move;
import dev.montes.puzzlebox.minesweeper.MinesweeperData;
import dev.montes.puzzlebox.minesweeper.MinesweeperNetworking;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PuzzleBoxTest {

    private final Play play = new Play();

    @Test
    void theModRegistersItsComponentsBlockItemsTabEntriesAndPayloads() {
        assertSame(PuzzleBoxRegistry.CUBE_STATE, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id("cube_state")));
        assertSame(PuzzleBoxRegistry.MINESWEEPER_STATE,
                BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id("minesweeper_state")));
        assertSame(PuzzleBoxRegistry.RUBIKS_CUBE_BLOCK, BuiltInRegistries.BLOCK.getValue(id("rubiks_cube")));
        assertSame(PuzzleBoxRegistry.CUBE_BLOCK_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("rubiks_cube")));
        assertSame(PuzzleBoxRegistry.RUBIKS_CUBE, BuiltInRegistries.ITEM.getValue(id("rubiks_cube")));
        assertSame(PuzzleBoxRegistry.MINESWEEPER, BuiltInRegistries.ITEM.getValue(id("minesweeper")));
        // The tab command prints one line per entry, so this also fixes their order: the cube
        // before minesweeper.
        assertEquals("tab: puzzlebox:rubiks_cube\ntab: puzzlebox:minesweeper\n", play.run("tab"));
        // A payload without a serverbound codec fails with its id as the message.
        for (CustomPacketPayload.Type<?> type : List.of(CubeNetworking.MovePayload.TYPE, CubeNetworking.ActionPayload.TYPE,
                MinesweeperNetworking.MovePayload.TYPE, MinesweeperNetworking.NewGamePayload.TYPE)) {
            assertNotNull(PayloadTypeRegistry.serverboundPlay().codec(type), type.id().toString());
        }
    }

    @Test
    void theClientRegistersItsRenderersAndScreenOpeners() {
        var context = new PictureInPictureRendererRegistry.Context(new MultiBufferSource.BufferSource());
        // Each registered factory is built with a fresh buffer context, and at least one must
        // produce a CubeRenderer.
        assertTrue(PictureInPictureRendererRegistry.factories().stream()
                .anyMatch(factory -> factory.create(context) instanceof CubeRenderer));
        assertNotNull(BlockEntityRendererRegistry.get(PuzzleBoxRegistry.CUBE_BLOCK_ENTITY));
        // The special item renderer is registered under the id cube, not rubiks_cube.
        assertSame(CubeSpecialRenderer.Unbaked.MAP_CODEC, SpecialModelRenderers.ID_MAPPER.get(id("cube")));
        assertNotNull(PuzzleBoxMod.cubeScreenOpener);
        assertNotNull(PuzzleBoxMod.minesweeperScreenOpener);
    }

    @Test
    void itemStateSurvivesSaveAndLoadAndTheClientGetsNoMines(@TempDir Path dir) {
        CubeData cube = new CubeData(CubeState.solved().apply(Move.parse("F")).toCompact(), 1234567890123L, 1);
        // Level index 1 is MEDIUM, 16 by 10 with 25 mines. So the mine string is 160 cells with
        // the first 25 set, and the display string is 160 characters long as well.
        MinesweeperData board = new MinesweeperData(1, "1".repeat(25) + "0".repeat(135), "3" + ".".repeat(159), 99L, false);
        play.run("give puzzlebox:minesweeper");
        // put runs an empty command after setting the component, which lets the change reach the
        // client before the next check.
        play.put(PuzzleBoxRegistry.MINESWEEPER_STATE, board);
        // The client copy matches the server's in every field except the mine string, which
        // arrives empty.
        assertEquals(new MinesweeperData(1, "", board.display(), 99L, false),
                play.game.clientPlayer.getItemInHand(InteractionHand.MAIN_HAND).get(PuzzleBoxRegistry.MINESWEEPER_STATE));
        play.run("give puzzlebox:rubiks_cube offhand");
        // This stack is set directly, without the sync step of put. The client copy is only
        // checked after the commands below have run.
        play.held(InteractionHand.OFF_HAND).set(PuzzleBoxRegistry.CUBE_STATE, cube);
        Path file = dir.resolve("world.json");
        // Between save and load both hands are overwritten with diamonds, so whatever the hands
        // hold afterwards must come from the file.
        play.run("save " + file, "give minecraft:diamond", "give minecraft:diamond offhand", "load " + file);
        assertEquals(board, play.main(PuzzleBoxRegistry.MINESWEEPER_STATE));
        assertEquals(cube, play.held(InteractionHand.OFF_HAND).get(PuzzleBoxRegistry.CUBE_STATE));
        assertEquals(cube, play.game.clientPlayer.getItemInHand(InteractionHand.OFF_HAND).get(PuzzleBoxRegistry.CUBE_STATE));
    }

    @Test
    void aCubeStateSavedAsAPlainFaceletStringStillLoads(@TempDir Path dir) throws Exception {
        // toCompact gives the facelet string that is written below as the whole component value.
        String facelets = CubeState.solved().apply(Move.parse("U")).toCompact();
        // The hand-written save stores cube_state as a bare JSON string instead of an object, and
        // it has no block entities.
        Path file = Files.writeString(dir.resolve("old.json"), "{\"stacks\": {\"0\": {\"item\": \"puzzlebox:rubiks_cube\","
                + " \"count\": 1, \"components\": {\"puzzlebox:cube_state\": \"" + facelets + "\"}}}, \"block_entities\": {}}");
        play.run("load " + file);
        // The bare string decodes with its facelets and with zero for both the time value and the
        // move count.
        assertEquals(new CubeData(facelets, 0L, 0), play.main(PuzzleBoxRegistry.CUBE_STATE));
    }
}
