// Stand-in for DataFixerUpper: a record codec built from fields and the record's constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {

    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field.codec();
    }

    private void encodeFrom(O value, Map<String, Object> map) {
        field.encode(getter.apply(value), map);
    }

    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> record(Function<Map<String, Object>, O> decode,
            RecordCodecBuilder<O, ?>... fields) {
        return new RecordCodecBuilder<>(new MapCodec<>() {
            @Override
            public void encode(O value, Map<String, Object> map) {
                for (RecordCodecBuilder<O, ?> f : fields) f.encodeFrom(value, map);
            }

            @Override
            public O decode(Map<String, Object> map) {
                return decode.apply(map);
            }
        }, Function.identity());
    }

    public static final class Instance<O> {

        /**
         * Only groups of three and five fields exist in this stub; DataFixerUpper's Instance
         * offers the other sizes too.
         */
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                RecordCodecBuilder<O, T3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> f1,
                RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4,
                RecordCodecBuilder<O, T5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
            RecordCodecBuilder<O, T3> f3) {
        /**
         * The instance argument is unused here, and decoding throws at the first bad field, where
         * DataFixerUpper returns an error result.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> constructor) {
            return record(map -> constructor.apply(f1.field.decode(map), f2.field.decode(map), f3.field.decode(map)),
                    f1, f2, f3);
        }
    }

    public record P5<O, T1, T2, T3, T4, T5>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
            RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> constructor) {
            return record(map -> constructor.apply(f1.field.decode(map), f2.field.decode(map), f3.field.decode(map),
                    f4.field.decode(map), f5.field.decode(map)), f1, f2, f3, f4, f5);
        }
    }
}
