// Stand-in for Minecraft 26.1: writes a value into a buffer and reads it back.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {

    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            BiFunction<T1, T2, C> factory) {
        return composite(codec1, getter1, codec2, getter2, codec2, getter2, codec2, getter2,
                (t1, t2, unused3, unused4) -> factory.apply(t1, t2), 2);
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
            Function3<T1, T2, T3, C> factory) {
        return composite(codec1, getter1, codec2, getter2, codec3, getter3, codec3, getter3,
                (t1, t2, t3, unused4) -> factory.apply(t1, t2, t3), 3);
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
            StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
            Function4<T1, T2, T3, T4, C> factory) {
        return composite(codec1, getter1, codec2, getter2, codec3, getter3, codec4, getter4, factory, 4);
    }

    /** The first {@code fields} fields, written in order and read back into the factory. */
    private static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
            StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
            Function4<T1, T2, T3, T4, C> factory, int fields) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                T1 t1 = codec1.decode(buffer);
                T2 t2 = codec2.decode(buffer);
                T3 t3 = fields > 2 ? codec3.decode(buffer) : null;
                T4 t4 = fields > 3 ? codec4.decode(buffer) : null;
                return factory.apply(t1, t2, t3, t4);
            }

            @Override
            public void encode(B buffer, C value) {
                codec1.encode(buffer, getter1.apply(value));
                codec2.encode(buffer, getter2.apply(value));
                if (fields > 2) codec3.encode(buffer, getter3.apply(value));
                if (fields > 3) codec4.encode(buffer, getter4.apply(value));
            }
        };
    }
}
