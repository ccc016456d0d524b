// Stand-in for Minecraft 26.1: a creative inventory tab.
package net.minecraft.world.item;

public class CreativeModeTab {

    /** What a tab lists. */
    public interface Output {
        void accept(Item item);
    }
}
