// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (see README: stubs/).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** A menu: slots and data slots, shift-click moving as the game does it, and its sync to the client's copy. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("this menu was made without a menu type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteData.add(null);
        return dataSlot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    /** A click on a slot; the stand-in's players only shift-click, which moves until nothing more moves. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType != ClickType.QUICK_MOVE || slotId < 0 || button != 0 && button != 1) return;
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
    }

    /**
     * Into the slots [start, end), walked from the end when reversed: first onto stacks of the same item as far as
     * each slot allows, then what is left into the first empty slot that takes it. Tells whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        int before = stack.getCount();
        List<Slot> range = new ArrayList<>(slots.subList(startIndex, endIndex));
        if (reverseDirection) Collections.reverse(range);
        for (Slot slot : range) {
            ItemStack held = slot.getItem();
            if (stack.isEmpty() || !stack.isStackable() || held.isEmpty() || !ItemStack.isSameItemSameComponents(stack, held)) continue;
            int taken = Math.min(stack.getCount(), slot.getMaxStackSize(held) - held.getCount());
            if (taken <= 0) continue;
            held.grow(taken);
            stack.shrink(taken);
            slot.setChanged();
        }
        for (Slot slot : range) {
            if (stack.isEmpty() || !slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
            slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
            slot.setChanged();
            break;
        }
        return stack.getCount() < before;
    }

    /**
     * Plumbing (the server's broadcastChanges): sends what changed since the last send to the client's copy of this
     * menu: slot contents, and each data slot as the game's packet carries it, a 16-bit short.
     */
    public void broadcastChanges(AbstractContainerMenu remote) {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(stack, remoteSlots.get(i))) {
                remoteSlots.set(i, stack.copy());
                remote.slots.get(i).set(stack.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteData.get(i) == null || remoteData.get(i) != value) {
                remoteData.set(i, value);
                remote.setData(i, (short) value);
            }
        }
    }
}
