// Stand-in for Minecraft 26.1: the base of blocks, with their settings (which the stand-in does not simulate).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {

    protected BlockBehaviour(Properties properties) {
    }

    public static class Properties {

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float strength) {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public Properties noLootTable() {
            return this;
        }

        public Properties sound(SoundType soundType) {
            return this;
        }
    }
}
