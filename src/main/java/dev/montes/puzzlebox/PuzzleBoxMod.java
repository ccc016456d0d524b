/*
 * Common-side startup: registers items, blocks and data components, then the packet types and
 * server receivers for the cube and minesweeper, and holds the shared logger and two client screen
 * hooks.
 */
package dev.montes.puzzlebox;

import dev.montes.puzzlebox.cube.CubeNetworking;
import dev.montes.puzzlebox.minesweeper.MinesweeperNetworking;

import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.minecraft.world.InteractionHand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Серверная точка входа: регистрация предметов и сетевых обработчиков.
 * Клиентская часть — в PuzzleBoxClient.
 */
public class PuzzleBoxMod implements ModInitializer {

    public static final String MOD_ID = "puzzlebox";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Мост common→client: задаётся только на клиенте. */
    public static volatile Consumer<InteractionHand> cubeScreenOpener;
    /**
     * Null until PuzzleBoxClient assigns a lambda that opens the minesweeper screen for the given
     * hand.
     */
    public static volatile Consumer<InteractionHand> minesweeperScreenOpener;

    @Override
    public void onInitialize() {
        // Calling register loads PuzzleBoxRegistry, whose static initializers do the actual
        // registrations.
        PuzzleBoxRegistry.register();
        CubeNetworking.registerPayloads();
        CubeNetworking.registerServerHandlers();
        MinesweeperNetworking.registerPayloads();
        MinesweeperNetworking.registerServerHandlers();
        LOGGER.info("Puzzle Box: предмет и сеть готовы");
    }
}
