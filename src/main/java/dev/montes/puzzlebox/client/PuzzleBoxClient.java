/*
 * Client-side startup: registers the cube's picture-in-picture, block-entity and special item
 * renderers. It then fills the two screen hooks on PuzzleBoxMod with lambdas that open the cube or
 * minesweeper screen for a given hand.
 */
package dev.montes.puzzlebox.client;

import dev.montes.puzzlebox.PuzzleBoxMod;
import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.cube.client.CubeBlockRenderer;
import dev.montes.puzzlebox.cube.client.CubeRenderer;
import dev.montes.puzzlebox.cube.client.CubeScreen;
import dev.montes.puzzlebox.cube.client.CubeSpecialRenderer;
import dev.montes.puzzlebox.minesweeper.client.MinesweeperScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.special.SpecialModelRenderers;

/**
 * Клиентская сборка: экраны и отрисовка.
 */
public class PuzzleBoxClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        registerCube();
        registerMinesweeper();
        PuzzleBoxMod.LOGGER.info("Puzzle Box: клиент готов");
    }

    private static void registerCube() {
        // Each picture-in-picture context gets its own CubeRenderer, bound to that context's
        // buffer source.
        PictureInPictureRendererRegistry.register(ctx -> new CubeRenderer(ctx.bufferSource()));
        // Draws placed cubes through CubeBlockRenderer for every block entity of the registered
        // cube type.
        BlockEntityRendererRegistry.register(PuzzleBoxRegistry.CUBE_BLOCK_ENTITY, CubeBlockRenderer::new);

        // id → кодек специального рендерера
        SpecialModelRenderers.ID_MAPPER.put(
                PuzzleBoxRegistry.id("cube"), CubeSpecialRenderer.Unbaked.MAP_CODEC);

        // Мост для открытия экрана из общего кода.
        PuzzleBoxMod.cubeScreenOpener = (hand) ->
                Minecraft.getInstance().setScreen(new CubeScreen(hand));
    }

    /**
     * The minesweeper registers no renderers here, only the screen hook, which passes the hand to
     * MinesweeperScreen.
     */
    private static void registerMinesweeper() {
        PuzzleBoxMod.minesweeperScreenOpener = (hand) ->
                Minecraft.getInstance().setScreen(new MinesweeperScreen(hand));
    }
}
