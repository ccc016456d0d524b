// Stand-in for Minecraft 26.1: registry lookups (the stand-in's codecs need none).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
