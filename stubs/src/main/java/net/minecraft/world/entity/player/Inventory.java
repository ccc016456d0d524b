// Stand-in for Minecraft 26.1: the player's 36 slots; the main hand holds the selected one.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {

    /** The slots; the off hand is kept by the player. */
    public static final int SLOTS = 36;

    private final ItemStack[] items = new ItemStack[SLOTS];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        // This stub always gives slot 0, while Minecraft gives the hotbar slot the player
        // selected.
        return 0;
    }

    public ItemStack getSelectedItem() {
        return items[getSelectedSlot()];
    }

    /** Fills stacks of the same item first, then empty slots; false when some of the stack is left over. */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.setCount(slot.getCount() + moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
