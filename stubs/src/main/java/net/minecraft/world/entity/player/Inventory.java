// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (see README: stubs/).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The player's 36 slots: 0 to 8 the hotbar, 9 to 35 the main inventory. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    /**
     * 36 here; the real inventory also counts four armor slots and the offhand, 41 in all.
     */
    public int getContainerSize() { return items.size(); }

    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /**
     * Empty; the real one bumps a change counter.
     */
    @Override public void setChanged() {
    }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }

    /** Puts the stack away as the game does: onto matching stacks (the selected slot first), then into the first free slot. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            stack.setCount(addResource(stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        if (slot == -1) return stack.getCount();
        ItemStack held = items.get(slot);
        if (held.isEmpty()) {
            held = stack.copyWithCount(0);
            items.set(slot, held);
        }
        int moved = Math.min(stack.getCount(), Math.min(getMaxStackSize(), held.getMaxStackSize()) - held.getCount());
        held.grow(moved);
        return stack.getCount() - moved;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        // No offhand check here; the real inventory tries the offhand after the selected slot.
        if (hasRemainingSpaceForItem(getSelected(), stack)) return selected;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack held, ItemStack stack) {
        return !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.isStackable()
                && held.getCount() < Math.min(getMaxStackSize(), held.getMaxStackSize());
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }
}
