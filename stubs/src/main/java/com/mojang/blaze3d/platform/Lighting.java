// Stand-in for Minecraft 26.1: the light set up for what is drawn next (the stand-in draws no pixels, so it has none to set).
package com.mojang.blaze3d.platform;

public class Lighting {

    public void setupFor(Entry entry) {
    }

    public enum Entry {
        ITEMS_FLAT
    }
}
