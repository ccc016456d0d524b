// Stand-in for Minecraft 26.1: chat and GUI text, translated from the en_us.json files of the classpath.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    MutableComponent copy();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }
}
