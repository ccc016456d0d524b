// Stand-in for DataFixerUpper: the fields of a value, read from and written into a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {

    public abstract void encode(A value, Map<String, Object> map);

    public abstract A decode(Map<String, Object> map);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** This map codec as a codec of a whole map. */
    public Codec<A> codec() {
        MapCodec<A> fields = this;
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                Map<String, Object> map = new LinkedHashMap<>();
                fields.encode(value, map);
                return map;
            }

            @SuppressWarnings("unchecked")
            @Override
            public A decode(Object tree) {
                if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("not a map: " + tree);
                return fields.decode((Map<String, Object>) map);
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public void encode(A ignored, Map<String, Object> map) {
            }

            @Override
            public A decode(Map<String, Object> map) {
                return value;
            }
        };
    }
}
