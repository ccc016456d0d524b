/*
 * Declares the cube screen's two serverbound packets, a layer turn and a scramble-or-reset button,
 * and handles them on the server against the cube item in the named hand. A turn is validated,
 * applied to the stack's CubeData and counted. If that turn solves a cube whose timer runs, the
 * player is rewarded by elapsed time and the stack returns to solved and untimed. Scrambling
 * starts the timer; resetting stops it.
 */
package dev.montes.puzzlebox.cube;

import dev.montes.puzzlebox.PuzzleBoxRegistry;
import dev.montes.puzzlebox.cube.logic.CubeState;
import dev.montes.puzzlebox.cube.logic.Face;
import dev.montes.puzzlebox.cube.logic.Move;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Общий для client/server код кубика: пакеты и логика серверного обработчика. */
public final class CubeNetworking {

    /**
     * Number of random moves applied to a solved cube by the scramble button.
     */
    private static final int SCRAMBLE_LENGTH = 25;

    private CubeNetworking() {}

    /**
     * Registers the packets' ids and codecs for the serverbound play phase; the receivers below
     * rely on this having run first.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.serverboundPlay().register(MovePayload.TYPE, MovePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ActionPayload.TYPE, ActionPayload.CODEC);
    }

    /** Сервер: пакет превращается в ход в руке. Здесь же победа и её награда. */
    public static void registerServerHandlers() {
        ServerPlayNetworking.registerGlobalReceiver(MovePayload.TYPE,
                (payload, ctx) -> handleMove(payload, ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(ActionPayload.TYPE,
                (payload, ctx) -> handleAction(payload, ctx.player()));
    }

    /**
     * Returns EMPTY rather than the held stack when the hand holds anything but the cube item, so
     * callers treat any other item as no cube.
     */
    private static ItemStack cubeInHand(ServerPlayer player, boolean mainHand) {
        ItemStack stack = player.getItemInHand(mainHand
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        return stack.is(PuzzleBoxRegistry.RUBIKS_CUBE) ? stack : ItemStack.EMPTY;
    }

    private static void handleMove(MovePayload payload, ServerPlayer player) {
        // Rejects out-of-range values before they reach Face.values() and Move: face must index a
        // Face, and quarters is 1 to 3 quarter turns.
        if (payload.face() < 0 || payload.face() > 5) return;
        if (payload.quarters() < 1 || payload.quarters() > 3) return;

        ItemStack stack = cubeInHand(player, payload.mainHand());
        if (stack.isEmpty()) return; // кубика в руке нет — ход отменён

        // A cube stack without the component counts as solved and untimed.
        CubeData data = stack.getOrDefault(PuzzleBoxRegistry.CUBE_STATE, CubeData.SOLVED);
        CubeState turned = data.state().apply(
                new Move(Face.values()[payload.face()], payload.middle(), payload.quarters()));
        // Every accepted turn counts, even on an unscrambled cube, where the total just
        // accumulates with no reward.
        int moves = data.moves() + 1;

        // Reward only when this turn solves the cube and a timer runs; an untimed solve just saves
        // the state.
        if (turned.isSolved() && data.timing()) {
            reward(player, System.currentTimeMillis() - data.startedAt(), moves);
            // Сборка закрыта: кубик снова собран, таймер сброшен.
            stack.set(PuzzleBoxRegistry.CUBE_STATE, CubeData.SOLVED);
        } else {
            // Keeps the original start time, so elapsed time covers the whole attempt.
            stack.set(PuzzleBoxRegistry.CUBE_STATE,
                    new CubeData(turned.toCompact(), data.startedAt(), moves));
        }
    }

    /**
     * Unknown action codes reach the empty default and change nothing.
     */
    private static void handleAction(ActionPayload payload, ServerPlayer player) {
        ItemStack stack = cubeInHand(player, payload.mainHand());
        if (stack.isEmpty()) return;
        switch (payload.action()) {
            case ActionPayload.SCRAMBLE -> {
                // The timer starts at the current time, and the move count restarts at zero for
                // the new attempt.
                CubeState scrambled = CubeState.solved()
                        .apply(CubeState.scramble(RandomGenerator.getDefault(), SCRAMBLE_LENGTH));
                stack.set(PuzzleBoxRegistry.CUBE_STATE,
                        new CubeData(scrambled.toCompact(), System.currentTimeMillis(), 0));
            }
            case ActionPayload.RESET -> stack.set(PuzzleBoxRegistry.CUBE_STATE, CubeData.SOLVED);
            default -> {}
        }
    }

    /** Награда по ступеням времени сборки. */
    private static void reward(ServerPlayer player, long elapsedMillis, int moves) {
        // Tiers by elapsed seconds. Under 60 gives 2 diamonds and 60 XP, under 180 gives 3 gold
        // ingots and 30, and under 600 gives 3 iron ingots and 10. Anything longer gives just 5
        // XP. For example, 95000 ms is 95.0 s and lands in the gold tier.
        double seconds = elapsedMillis / 1000.0;
        ItemStack prize;
        int experience;
        String message;
        if (seconds < 60) {
            prize = new ItemStack(Items.DIAMOND, 2);
            experience = 60;
            message = "puzzlebox.reward.blazing";
        } else if (seconds < 180) {
            prize = new ItemStack(Items.GOLD_INGOT, 3);
            experience = 30;
            message = "puzzlebox.reward.fast";
        } else if (seconds < 600) {
            prize = new ItemStack(Items.IRON_INGOT, 3);
            experience = 10;
            message = "puzzlebox.reward.steady";
        } else {
            prize = ItemStack.EMPTY;
            experience = 5;
            message = "puzzlebox.reward.unhurried";
        }

        // When the inventory cannot take the prize, it is dropped at the player instead; the
        // slowest tier's empty prize skips this.
        if (!prize.isEmpty() && !player.getInventory().add(prize)) {
            player.drop(prize, false);
        }
        player.giveExperiencePoints(experience);
        player.sendSystemMessage(Component.translatable(message, formatTime(elapsedMillis), moves));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1f, 1f);
    }

    /** Секунды с двумя знаками: «0.04», а с минутами — «1:02.07». */
    public static String formatTime(long millis) {
        // Works in hundredths. 62070 ms gives 6207, that is 1 minute, (6207/100)%60 = 2 seconds
        // and 7 hundredths, printed 1:02.07. 40 ms gives 4 and prints 0.04.
        long total = millis / 10; // сотые доли секунды
        long minutes = total / 6000;
        long seconds = (total / 100) % 60;
        long hundredths = total % 100;
        return minutes > 0
                ? String.format("%d:%02d.%02d", minutes, seconds, hundredths)
                : String.format("%d.%02d", seconds, hundredths);
    }

    /** Поворот слоя. {@code face} — индекс грани Face. */
    public record MovePayload(int face, int quarters, boolean middle, boolean mainHand)
            implements CustomPacketPayload {
        public static final Type<MovePayload> TYPE =
                new Type<>(PuzzleBoxRegistry.id("move"));
        public static final StreamCodec<RegistryFriendlyByteBuf, MovePayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, MovePayload::face,
                        ByteBufCodecs.VAR_INT, MovePayload::quarters,
                        ByteBufCodecs.BOOL, MovePayload::middle,
                        ByteBufCodecs.BOOL, MovePayload::mainHand,
                        MovePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Кнопки перемешать/сбросить. */
    public record ActionPayload(int action, boolean mainHand) implements CustomPacketPayload {
        public static final int SCRAMBLE = 0;
        public static final int RESET = 1;

        public static final Type<ActionPayload> TYPE =
                new Type<>(PuzzleBoxRegistry.id("action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ActionPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, ActionPayload::action,
                        ByteBufCodecs.BOOL, ActionPayload::mainHand,
                        ActionPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
