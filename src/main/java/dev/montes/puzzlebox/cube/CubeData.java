/*
 * Immutable save-and-sync form of one cube: the facelets in compact string form, plus the start
 * time and move count of one solve attempt. It can be read either from a full record or from a
 * bare facelet string. It turns back into a CubeState, falling back to solved when the string is
 * malformed.
 */
package dev.montes.puzzlebox.cube;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.montes.puzzlebox.cube.logic.CubeState;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Состояние кубика компактной строкой +
 * учёт одной сборки: время старта (millis, 0 — таймер стоит) и число ходов.
 */
public record CubeData(String facelets, long startedAt, int moves) {

    public static final CubeData SOLVED = new CubeData(CubeState.solved().toCompact(), 0L, 0);

    private static final Codec<CubeData> RECORD_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("facelets").forGetter(CubeData::facelets),
            Codec.LONG.optionalFieldOf("started_at", 0L).forGetter(CubeData::startedAt),
            Codec.INT.optionalFieldOf("moves", 0).forGetter(CubeData::moves)
    ).apply(i, CubeData::new));

    /**
     * A bare string is accepted as the facelets alone, with a stopped timer and zero moves;
     * encoding uses the record form, the first alternative.
     */
    public static final Codec<CubeData> CODEC =
            Codec.withAlternative(RECORD_CODEC, Codec.STRING, f -> new CubeData(f, 0L, 0));

    public static final StreamCodec<RegistryFriendlyByteBuf, CubeData> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, CubeData::facelets,
                    ByteBufCodecs.VAR_LONG, CubeData::startedAt,
                    ByteBufCodecs.VAR_INT, CubeData::moves,
                    CubeData::new);

    public CubeState state() {
        try {
            return CubeState.fromCompact(facelets);
        } catch (IllegalArgumentException e) {
            return CubeState.solved();
        }
    }

    /**
     * Zero marks a stopped timer, so any positive start time means an attempt is being timed.
     */
    public boolean timing() {
        return startedAt > 0;
    }
}
