// Stand-in for Minecraft 26.1: the game's sounds that the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(Identifier.parse("entity.player.levelup"));
    public static final SoundEvent TNT_PRIMED = new SoundEvent(Identifier.parse("entity.tnt.primed"));

    private SoundEvents() {
    }
}
