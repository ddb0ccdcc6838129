package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A drain point on a reactor shell. It holds no magicule of its own; everything is forwarded to
 * the controller it is bound to.
 *
 * <p>Each port may hand over at most {@link InfuserConfig#reactorOutputRate} per tick, whether
 * the magicule is pulled out by a neighbour or pushed out by the port itself.
 */
public class ReactorPortBlockEntity extends BlockEntity implements MagiculeStore
{
	/** Which controller this port answers to. Null until a controller claims it. */
	@Nullable
	private BlockPos controllerPos;

	// Output already moved by this port in the current tick; reset lazily when the game time
	// moves on.
	private long budgetTick = Long.MIN_VALUE;
	private double movedThisTick;

	public ReactorPortBlockEntity(final BlockPos pos, final BlockState state)
	{
		super(ModBlockEntities.REACTOR_PORT.get(), pos, state);
	}

	// ------------------------------------------------------------------ binding

	public void bind(final BlockPos controller)
	{
		// Rebinding to the same controller changes nothing, so the block entity is not marked
		// dirty for it.
		if (controller.equals(this.controllerPos))
			return;
		// Copy the position so that a mutable position passed in cannot move this binding later.
		this.controllerPos = controller.immutable();
		this.setChanged();
	}

	public void unbind()
	{
		if (this.controllerPos == null)
			return;
		this.controllerPos = null;
		this.setChanged();
	}

	@Nullable
	private ReactorControllerBlockEntity controller()
	{
		if (this.level == null || this.controllerPos == null)
			return null;
		// A stale binding, such as a broken or unformed controller, reads as unbound without
		// clearing the stored position.
		return this.level.getBlockEntity(this.controllerPos) instanceof final ReactorControllerBlockEntity controller && controller.isFormed() ? controller : null;
	}

	/** True while a formed reactor is reachable; an unformed port is simply inert. */
	public boolean isFormed()
	{
		return this.controller() != null;
	}

	// ------------------------------------------------------------------ MagiculeStore

	@Override
	public double getMagicule()
	{
		final ReactorControllerBlockEntity controller = this.controller();
		return controller == null ? 0.0 : controller.getMagicule();
	}

	@Override
	public double getCapacity()
	{
		final ReactorControllerBlockEntity controller = this.controller();
		// An unbound port still reports the configured buffer capacity, but with zero magicule and
		// no extraction.
		return controller == null ? InfuserConfig.reactorBufferCapacity : controller.getCapacity();
	}

	@Override
	public boolean canReceive()
	{
		// The reactor is a source, not a sink.
		return false;
	}

	@Override
	public boolean canExtract()
	{
		return this.isFormed();
	}

	@Override
	public double receive(final double amount, final boolean simulate)
	{
		return 0.0;
	}

	@Override
	public double extract(final double amount, final boolean simulate)
	{
		final ReactorControllerBlockEntity controller = this.controller();
		if (controller == null || amount <= 0.0)
			return 0.0;

		// One budget covers pulls by neighbours and this port's own pushes, so together they never
		// exceed reactorOutputRate per tick.
		final double allowed = Math.min(amount, this.budget());
		if (allowed <= 0.0)
			return 0.0;

		final double moved = controller.drain(allowed, simulate);
		// Only real transfers spend budget, so a neighbour may simulate any number of times. The
		// amount spent is what the controller actually drained, not what was asked.
		if (!simulate)
			this.spend(moved);
		return moved;
	}

	/** Magicule this port may still hand over this tick. Refreshed lazily on the game time. */
	private double budget()
	{
		// budgetTick starts at Long.MIN_VALUE, so the first call always resets the count. Without
		// a level every call shares game time 0.
		final long now = this.level == null ? 0 : this.level.getGameTime();
		if (now != this.budgetTick)
		{
			this.budgetTick = now;
			this.movedThisTick = 0.0;
		}
		// Clamped at zero so the budget never goes negative when the configured rate is below what
		// has already moved this tick.
		return Math.max(0.0, InfuserConfig.reactorOutputRate - this.movedThisTick);
	}

	private void spend(final double amount)
	{
		this.movedThisTick += amount;
	}

	// ------------------------------------------------------------------ outlet

	/**
	 * Push the reactor's magicule out to whatever touches this port, within this port's
	 * per-tick budget, which is applied inside {@link #extract}.
	 */
	public void serverTick(final Level level, final BlockPos pos, final BlockState state)
	{
		if (this.controller() == null)
			return;
		this.pushToNeighbours(level, pos);
	}

	private void pushToNeighbours(final Level level, final BlockPos pos)
	{
		for (final Direction direction : Direction.values())
		{
			// Once this tick's budget is spent there is no point asking the remaining
			// neighbours for anything; they would be refused too.
			final double budget = this.budget();
			if (budget <= 0.0)
				return;

			// Re-read every direction, because earlier neighbours in this loop have already
			// drained the controller.
			final double available = Math.min(budget, this.getMagicule());
			if (available <= 0.0)
				return;

			final MagiculeStore target = level.getCapability(ModCapabilities.MAGICULE, pos.relative(direction), direction.getOpposite());
			if (target == null || !target.canReceive())
				continue;

			// Simulate first so that only what the target says it will take is drawn from the
			// reactor.
			final double wanted = target.receive(available, true);
			if (wanted <= 0.0)
				continue;

			// Route through this.extract so the draw counts against this port's budget.
			final double drawn = this.extract(wanted, false);
			if (drawn <= 0.0)
				continue;

			// If the target takes less than it promised, the shortfall goes back to the
			// controller. The refunded part still stays counted against this tick's budget.
			final double accepted = target.receive(drawn, false);
			if (accepted < drawn)
			{
				final ReactorControllerBlockEntity controller = this.controller();
				if (controller != null)
					controller.refund(drawn - accepted);
			}
		}
	}

	// ------------------------------------------------------------------ persistence

	@Override
	protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries)
	{
		super.saveAdditional(tag, registries);
		if (this.controllerPos != null)
			tag.put("Controller", NbtUtils.writeBlockPos(this.controllerPos));
	}

	@Override
	protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries)
	{
		super.loadAdditional(tag, registries);
		// A missing or unreadable Controller entry leaves the port unbound.
		this.controllerPos = tag.contains("Controller") ? NbtUtils.readBlockPos(tag, "Controller").orElse(null) : null;
	}
}
