/*
 * Carries minesweeper moves from the client screen to the server and applies them there. Both
 * payload types are registered with Fabric's serverbound play registry before their receivers are
 * attached. Each handler first checks that the named hand really holds a minesweeper box. A move
 * rebuilds the game from the stack's data component, applies a reveal or a flag, and writes the
 * result back with a timestamp. A win hands out a random item reward, experience and a chat
 * message. A loss spawns primed TNT next to the player.
 */
package dev.montes.puzzlebox.minesweeper;

import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.minesweeper.logic.Level;
import dev.montes.puzzlebox.minesweeper.logic.Minesweeper;

import java.util.random.RandomGenerator;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class MinesweeperNetworking {
    /**
     * Sixty ticks is three seconds at the server's normal twenty ticks per second.
     */
    private static final int FUSE_TICKS = 60;

    private MinesweeperNetworking() {
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.serverboundPlay().register(MovePayload.TYPE, MovePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(NewGamePayload.TYPE, NewGamePayload.CODEC);
    }

    public static void registerServerHandlers() {
        ServerPlayNetworking.registerGlobalReceiver(MovePayload.TYPE, (payload, context) ->
                handleMove(payload, context.player()));
        ServerPlayNetworking.registerGlobalReceiver(NewGamePayload.TYPE, (payload, context) ->
                handleNewGame(payload, context.player()));
    }

    /** The targeted stack, accepted only when it really is a minesweeper box; otherwise a no-op. */
    private static ItemStack inHand(ServerPlayer player, boolean mainHand) {
        // Returns EMPTY for anything other than a minesweeper box, so callers only need one
        // isEmpty check to reject the packet.
        ItemStack stack = player.getItemInHand(mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        return stack.is(PuzzleBoxRegistry.MINESWEEPER) ? stack : ItemStack.EMPTY;
    }

    /** Swaps in a fresh board at the requested level, or just restarts the current one. */
    private static void handleNewGame(NewGamePayload payload, ServerPlayer player) {
        ItemStack stack = inHand(player, payload.mainHand());
        if (stack.isEmpty()) {
            return;
        }
        // Replaces the whole state, so the start time goes back to 0 and finished goes back to
        // false; the level index comes straight from the client and is resolved by Level.byIndex.
        stack.set(PuzzleBoxRegistry.MINESWEEPER_STATE, MinesweeperData.of(Level.byIndex(payload.level())));
    }

    private static void handleMove(MovePayload payload, ServerPlayer player) {
        ItemStack stack = inHand(player, payload.mainHand());
        if (stack.isEmpty()) {
            return;
        }
        // A box that has never stored any state plays as a fresh easy board.
        MinesweeperData data = stack.getOrDefault(PuzzleBoxRegistry.MINESWEEPER_STATE, MinesweeperData.FRESH);
        // Moves on a finished board are dropped until a new game is chosen.
        if (data.finished()) {
            return;
        }

        // The move is applied to this rebuilt game, and the same object is then handed to with(),
        // which reads its mines and display back into the stored state.
        Minesweeper game = data.game();
        Minesweeper.Outcome outcome = payload.flag()
                ? game.toggleFlag(payload.x(), payload.y())
                : game.reveal(payload.x(), payload.y(), RandomGenerator.getDefault());
        // A rejected move leaves the stack untouched, so it neither starts the clock nor changes
        // the board.
        if (outcome == Minesweeper.Outcome.IGNORED) {
            return;
        }

        // One timestamp serves both as the start time on a first move and as the end time of a
        // winning move.
        long now = System.currentTimeMillis();
        boolean finished = outcome == Minesweeper.Outcome.WON || outcome == Minesweeper.Outcome.LOST;
        stack.set(PuzzleBoxRegistry.MINESWEEPER_STATE, data.with(game, now, finished));

        // win() receives the data from before the update, so if the winning move was the very
        // first one, startedAt is still 0 and the time shown is "0.00".
        if (outcome == Minesweeper.Outcome.WON) {
            win(player, data, now);
        } else if (outcome == Minesweeper.Outcome.LOST) {
            lose(player);
        }
    }

    private static void win(ServerPlayer player, MinesweeperData data, long now) {
        ItemStack[] rewards = rewards(data.levelValue());
        // Each of the level's four reward stacks is equally likely. The choice is described before
        // it is added, since adding it to the inventory may take items out of the stack.
        ItemStack reward = rewards[RandomGenerator.getDefault().nextInt(rewards.length)].copy();
        Component received = describe(reward);
        // Whatever does not fit in the inventory is dropped at the player's feet.
        if (!player.getInventory().add(reward)) {
            player.drop(reward, false);
        }
        // Integer division: a level with 10 mines gives 15 points, and one with 11 mines also
        // gives 15.
        player.giveExperiencePoints(10 + data.levelValue().mines() / 2);

        String time = data.started() ? formatTime(now - data.startedAt()) : "0.00";
        player.sendSystemMessage(Component.translatable("puzzlebox.minesweeper.cleared",
                Component.translatable(data.levelValue().translationKey()), time, received));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Multi-item rewards read like "3 × Iron Ingot"; a single item shows just its name.
     */
    private static Component describe(ItemStack stack) {
        return stack.getCount() > 1
                ? Component.literal(stack.getCount() + " × ").append(stack.getHoverName())
                : stack.getHoverName().copy();
    }

    /** Hitting a mine primes a TNT right beside the player. */
    private static void lose(ServerPlayer player) {
        net.minecraft.world.level.Level level = player.level();
        // The TNT is placed 0.9 blocks off the player on both X and Z and credits the player as
        // its owner.
        PrimedTnt fuse = new PrimedTnt(level, player.getX() + 0.9, player.getY(), player.getZ() + 0.9, player);
        fuse.setFuse(FUSE_TICKS);
        level.addFreshEntity(fuse);
        player.sendSystemMessage(Component.translatable("puzzlebox.minesweeper.boom"));
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * The switch expression has no default, so every Level constant needs a case here or the code
     * does not compile.
     */
    private static ItemStack[] rewards(Level level) {
        return switch (level) {
            case EASY -> new ItemStack[] {
                    new ItemStack(Items.IRON_INGOT, 3),
                    new ItemStack(Items.LAPIS_LAZULI, 6),
                    new ItemStack(Items.AMETHYST_SHARD, 3),
                    new ItemStack(Items.GOLD_INGOT, 2)
            };
            case MEDIUM -> new ItemStack[] {
                    new ItemStack(Items.GOLD_INGOT, 4),
                    new ItemStack(Items.AMETHYST_SHARD, 6),
                    new ItemStack(Items.EMERALD, 2),
                    new ItemStack(Items.DIAMOND, 1)
            };
            case HARD -> new ItemStack[] {
                    new ItemStack(Items.DIAMOND, 2),
                    new ItemStack(Items.EMERALD, 5),
                    new ItemStack(Items.DIAMOND, 3),
                    new ItemStack(Items.GOLD_INGOT, 8)
            };
        };
    }

    /** Shared with the screen so both sides show the clock identically. */
    public static String formatTime(long millis) {
        // Works in hundredths of a second: 83456 ms gives 8345, which is 1 minute, 83 % 60 = 23
        // seconds and 45 hundredths, shown as "1:23.45". 5070 ms gives "5.07", with no minutes
        // part.
        long hundredths = millis / 10;
        long minutes = hundredths / 6000;
        long seconds = (hundredths / 100) % 60;
        long rest = hundredths % 100;
        return minutes > 0
                ? String.format("%d:%02d.%02d", minutes, seconds, rest)
                : String.format("%d.%02d", seconds, rest);
    }

    /** Reveal (left click) or flag (right click) one cell of the box in the given hand. */
    public record MovePayload(int x, int y, boolean flag, boolean mainHand) implements CustomPacketPayload {
        /**
         * The order of fields in the codec must match the record's constructor, because composite
         * passes the decoded values to it positionally.
         */
        public static final Type<MovePayload> TYPE = new Type<>(PuzzleBoxRegistry.id("minesweeper_move"));
        public static final StreamCodec<RegistryFriendlyByteBuf, MovePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, MovePayload::x,
                ByteBufCodecs.VAR_INT, MovePayload::y,
                ByteBufCodecs.BOOL, MovePayload::flag,
                ByteBufCodecs.BOOL, MovePayload::mainHand,
                MovePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            // Lets Fabric route a received payload to the receiver registered for this type.
            return TYPE;
        }
    }

    /** Start over at the chosen level from the difficulty picker. */
    public record NewGamePayload(int level, boolean mainHand) implements CustomPacketPayload {
        /**
         * The level is sent as a raw index and only becomes a Level on the server, through
         * Level.byIndex.
         */
        public static final Type<NewGamePayload> TYPE = new Type<>(PuzzleBoxRegistry.id("minesweeper_new"));
        public static final StreamCodec<RegistryFriendlyByteBuf, NewGamePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, NewGamePayload::level,
                ByteBufCodecs.BOOL, NewGamePayload::mainHand,
                NewGamePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
