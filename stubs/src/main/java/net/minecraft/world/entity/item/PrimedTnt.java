// Stand-in for Minecraft 26.1: a lit TNT (the stand-in has no physics, it only counts its fuse).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {

    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        // This stub ignores the owner, which Minecraft keeps as the TNT's owner.
        super(level, x, y, z);
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public String toString() {
        return "primed TNT, fuse " + fuse + ", " + at();
    }
}
