/*
 * Holds one minesweeper box's state as an immutable record stored on the item stack, and turns it
 * back into a playable game. CODEC saves every field, while STREAM_CODEC sends only level,
 * display, start time and the finished flag, so copies decoded from the network always have an
 * empty mines string. game() rebuilds a Minesweeper from the stored strings, and with() folds a
 * played game back into a new record, keeping the first start time.
 */
package dev.montes.puzzlebox.minesweeper;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.montes.puzzlebox.minesweeper.logic.Level;
import dev.montes.puzzlebox.minesweeper.logic.Minesweeper;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Persistent state of a minesweeper box, stored on the item stack. */
public record MinesweeperData(int level, String mines, String display, long startedAt, boolean finished) {
    /**
     * Default used wherever a box has no state yet: an easy board that has not been started.
     */
    public static final MinesweeperData FRESH = of(Level.EASY);

    /**
     * Only display is required when loading; a missing level, mines, started_at or finished reads
     * as 0, "", 0L or false.
     */
    public static final Codec<MinesweeperData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("level", 0).forGetter(MinesweeperData::level),
            Codec.STRING.optionalFieldOf("mines", "").forGetter(MinesweeperData::mines),
            Codec.STRING.fieldOf("display").forGetter(MinesweeperData::display),
            Codec.LONG.optionalFieldOf("started_at", 0L).forGetter(MinesweeperData::startedAt),
            Codec.BOOL.optionalFieldOf("finished", false).forGetter(MinesweeperData::finished)
    ).apply(instance, MinesweeperData::new));

    // The mines stay on the server; clients only receive the display.
    public static final StreamCodec<RegistryFriendlyByteBuf, MinesweeperData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MinesweeperData::level,
            ByteBufCodecs.STRING_UTF8, MinesweeperData::display,
            ByteBufCodecs.VAR_LONG, MinesweeperData::startedAt,
            ByteBufCodecs.BOOL, MinesweeperData::finished,
            (level, display, startedAt, finished) -> new MinesweeperData(level, "", display, startedAt, finished)
    );

    /**
     * Stores the level as its ordinal with no mines yet, and a startedAt of 0, so started() stays
     * false until the first accepted move.
     */
    public static MinesweeperData of(Level level) {
        return new MinesweeperData(level.ordinal(), "", Minesweeper.start(level).display(), 0, false);
    }

    public Level levelValue() {
        return Level.byIndex(level);
    }

    /** Rehydrates the game from persisted state; falls back to a fresh board on bad data. */
    public Minesweeper game() {
        // If rebuilding from the stored strings throws IllegalArgumentException, a new game at the
        // same level is returned instead, discarding the stored progress.
        try {
            return Minesweeper.of(levelValue(), mines, display);
        } catch (IllegalArgumentException ignored) {
            return Minesweeper.start(levelValue());
        }
    }

    /**
     * A startedAt of 0 is the marker for "no move made yet".
     */
    public boolean started() {
        return startedAt > 0;
    }

    /**
     * The level is kept, and the start time is set only once: with startedAt 0 and now 5000 the
     * result has 5000, and later calls with now 9000 still keep 5000.
     */
    public MinesweeperData with(Minesweeper game, long now, boolean finished) {
        return new MinesweeperData(level, game.mines(), game.display(), startedAt > 0 ? startedAt : now, finished);
    }
}
