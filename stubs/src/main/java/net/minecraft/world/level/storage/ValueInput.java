// Stand-in for Minecraft 26.1: where a block entity loads its values from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    /** The value under that key, or empty when it is missing or the codec can't read it. */
    <T> Optional<T> read(String key, Codec<T> codec);
}
