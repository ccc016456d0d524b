// Stand-in for DataFixerUpper: a codec between a value and a plain tree (Map, String, Number, Boolean).
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {

    Codec<String> STRING = primitive(String.class, Function.identity());
    Codec<Integer> INT = primitive(Number.class, Number::intValue);
    Codec<Long> LONG = primitive(Number.class, Number::longValue);
    Codec<Boolean> BOOL = primitive(Boolean.class, Function.identity());

    Object encode(A value);

    /** Throws IllegalArgumentException when the tree is not of this codec's form. */
    A decode(Object tree);

    private static <T, A> Codec<A> primitive(Class<T> type, Function<T, A> read) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return value;
            }

            @Override
            public A decode(Object tree) {
                if (!type.isInstance(tree)) throw new IllegalArgumentException("not a " + type.getSimpleName() + ": " + tree);
                return read.apply(type.cast(tree));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return field(name, null);
    }

    /**
     * Unlike DataFixerUpper, which leaves out a field equal to its default when encoding, this
     * stub always writes the field.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(name, defaultValue);
    }

    private MapCodec<A> field(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> map) {
                map.put(name, codec.encode(value));
            }

            @Override
            public A decode(Map<String, Object> map) {
                Object tree = map.get(name);
                if (tree != null) return codec.decode(tree);
                if (defaultValue == null) throw new IllegalArgumentException("no field " + name);
                return defaultValue;
            }
        };
    }

    static <T, U> Codec<T> withAlternative(Codec<T> primary, Codec<U> alternative, Function<U, T> converter) {
        return new Codec<>() {
            @Override
            public Object encode(T value) {
                return primary.encode(value);
            }

            @Override
            public T decode(Object tree) {
                try {
                    return primary.decode(tree);
                } catch (RuntimeException e) {
                    return converter.apply(alternative.decode(tree));
                }
            }
        };
    }
}
