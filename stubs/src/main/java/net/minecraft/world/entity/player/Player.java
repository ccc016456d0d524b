// Stand-in for Minecraft 26.1: a player in survival, with two hands and an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final Inventory inventory = new Inventory();
    private ItemStack offhand = ItemStack.EMPTY;
    public int totalExperience;

    public Player(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            offhand = stack;
        }
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Ignores throwRandomly; Minecraft's throws the stack from eye height with motion.
     */
    public void drop(ItemStack stack, boolean throwRandomly) {
        level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
    }

    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
    }

    public void sendSystemMessage(Component message) {
        level().report("chat: " + message.getString());
    }

    /**
     * Always false in this stub; Minecraft's reads the player's game mode.
     */
    public boolean isCreative() {
        return false;
    }
}
