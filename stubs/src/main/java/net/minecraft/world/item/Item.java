// Stand-in for Minecraft 26.1: an item type.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {

    private final String descriptionId;
    private final int maxStackSize;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        descriptionId = "item." + properties.id.identifier().namespace() + "." + properties.id.identifier().path();
        maxStackSize = properties.maxStackSize;
    }

    /** A right click in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always PASS here; Minecraft's first handles consumable, equippable and similar
        // components.
        return InteractionResult.PASS;
    }

    /** A right click on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
