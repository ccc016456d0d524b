/*
 * Opens the minesweeper screen on the client when the item is used, by passing the hand in use to
 * the PuzzleBoxMod.minesweeperScreenOpener hook. On the server the item changes nothing.
 */
package dev.montes.puzzlebox.minesweeper;

import dev.montes.puzzlebox.PuzzleBoxMod;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The minesweeper box: a right click in the air opens its screen on the client. */
public class MinesweeperItem extends Item {

    public MinesweeperItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The hook is read into a local once so the check and the call agree. With no hook, use
        // just reports SUCCESS.
        Consumer<InteractionHand> opener = PuzzleBoxMod.minesweeperScreenOpener;
        if (level.isClientSide() && opener != null) {
            opener.accept(hand);
        }
        return InteractionResult.SUCCESS;
    }
}
