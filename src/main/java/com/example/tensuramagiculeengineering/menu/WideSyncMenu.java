package com.example.tensuramagiculeengineering.menu;

import java.util.function.DoubleSupplier;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * Lets menus show magicule, which reaches the millions and so does not fit a
 * single 16 bit data slot. Each wide value spends two slots, and on the client
 * the halves are read back as one long.
 *
 * On the server it reads the live value; on the client it reassembles the
 * value from the mirrored halves.
 */
public abstract class WideSyncMenu extends AbstractContainerMenu
{
    /** Largest value two 16 bit halves can carry. */
    private static final long VALUE_LIMIT = 0xFFFFFFFFL;

    private final boolean serverSide;
    private final DoubleSupplier[] sources;
    private final int[] mirror;

    protected WideSyncMenu(final MenuType<?> menuType, final int id,
                           final Inventory playerInventory, final int valueCount)
    {
        super(menuType, id);
        // Fixed once at construction. On the server each slot reads the live source; on the client
        // it only returns what the sync wrote into mirror.
        this.serverSide = !playerInventory.player.level().isClientSide();
        this.sources = new DoubleSupplier[valueCount];
        // Two ints per wide value: the low half sits at index*2 and the high half at index*2+1.
        this.mirror = new int[valueCount * 2];
    }

    /**
     * Each call adds two data slots, and slots are matched by position. Both sides must call this
     * in the same order with the same indices, and index must be below valueCount.
     */
    protected void syncValue(final int index, final DoubleSupplier source)
    {
        this.sources[index] = source;
        this.addHalf(index, 0);
        this.addHalf(index, 1);
    }

    private void addHalf(final int index, final int half)
    {
        final int slot = index * 2 + half;
        this.addDataSlot(new DataSlot()
        {
            @Override
            public int get()
            {
                if (!serverSide)
                {
                    return mirror[slot];
                }
                final long packed = clamp(sources[index].getAsDouble());
                // Half 0 carries bits 0-15 and half 1 carries bits 16-31. For example, 1,500,000
                // is 0x16E360, which sends 0xE360 and then 0x16.
                return (int) ((packed >>> (half * 16)) & 0xFFFFL);
            }

            @Override
            public void set(final int value)
            {
                mirror[slot] = value;
            }
        });
    }

    private static long clamp(final double value)
    {
        // Negative values, zero and NaN (NaN > 0 is false) all give 0. Fractions are floored, and
        // the result is capped at VALUE_LIMIT, so both halves always fit in 16 bits.
        return value > 0.0D ? (long) Math.min(Math.floor(value), VALUE_LIMIT) : 0L;
    }

    protected long value(final int index)
    {
        if (this.serverSide)
        {
            return clamp(this.sources[index].getAsDouble());
        }
        // The masks keep a half that arrives sign-extended (0xE360 as -7328) from corrupting the
        // result. 0x16 << 16 | 0xE360 gives back 1,500,000.
        return ((long) (this.mirror[index * 2 + 1] & 0xFFFF) << 16) | (this.mirror[index * 2] & 0xFFFF);
    }

    /** Adds the 27 main player inventory slots. */
    protected void addPlayerInventory(final Inventory playerInventory)
    {
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                // Inventory indices 9-35 are the main grid, on an 18 px pitch. Row 0, column 0 is
                // index 9, drawn at (8, 84).
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
    }

    /** Adds the 9 hotbar slots. */
    protected void addPlayerHotbar(final Inventory playerInventory)
    {
        for (int col = 0; col < 9; col++)
        {
            // Indices 0-8 are the hotbar. The main grid ends at y 120, so the hotbar sits below it
            // with a gap.
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }
}
