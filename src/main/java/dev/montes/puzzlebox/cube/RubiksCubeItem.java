/*
 * Lets the cube be placed when used on a block, through BlockItem with RUBIKS_CUBE_BLOCK. When
 * used in the air, it hands the hand in use to the client hook PuzzleBoxMod.cubeScreenOpener,
 * which opens the cube screen.
 */
package dev.montes.puzzlebox.cube;

import dev.montes.puzzlebox.PuzzleBoxMod;
import dev.montes.puzzlebox.PuzzleBoxRegistry;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Кубик в руке: по блоку ставится на землю, в воздухе открывает экран кубика.
 */
public class RubiksCubeItem extends BlockItem {

    public RubiksCubeItem(Item.Properties properties) {
        super(PuzzleBoxRegistry.RUBIKS_CUBE_BLOCK, properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The hook is read into a local once, so the null check and the call see the same value.
        // When it is null, or on the server, nothing opens and use still returns SUCCESS.
        Consumer<InteractionHand> opener = PuzzleBoxMod.cubeScreenOpener;
        if (level.isClientSide() && opener != null) {
            opener.accept(hand);
        }
        return InteractionResult.SUCCESS;
    }
}
