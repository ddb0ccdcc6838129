package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * A formed reactor: a hollow box tower of shell blocks. The {@link #bounds()} are the full outer
 * envelope, shell included. Every surface cell of the envelope must be shell (casing, glass,
 * controller or port), with exactly one controller and at least one port; every interior cell
 * must be a resonance coil or air.
 */
public record ReactorStructure(BoundingBox bounds, BlockPos controller, List<BlockPos> ports, int coils)
{
	public int width()
	{
		return this.bounds.getXSpan();
	}

	public int height()
	{
		return this.bounds.getYSpan();
	}

	public int depth()
	{
		return this.bounds.getZSpan();
	}

	/** Base rate plus a bonus per coil. */
	public double rate()
	{
		// For example, with 4 coils the rate is reactorBaseRate + 4 × reactorCoilRate.
		return InfuserConfig.reactorBaseRate + this.coils * InfuserConfig.reactorCoilRate;
	}

	/** One plus the base yield plus a bonus per coil. */
	public double yieldMultiplier()
	{
		// With no coils and a base yield of 0 the multiplier is exactly 1.0, so output equals
		// input.
		return 1.0 + InfuserConfig.reactorBaseYield + this.coils * InfuserConfig.reactorCoilYield;
	}

	/** True if {@code pos} lies inside the reactor's envelope, shell included. */
	public boolean contains(final BlockPos pos)
	{
		return this.bounds.isInside(pos);
	}

	/** Why a shape did not form; each value maps to a translation key. */
	public enum Problem
	{
		NONE("formed"),
		NOT_A_REACTOR("not_a_reactor"),
		RUNAWAY("runaway"),
		TOO_NARROW("too_narrow"),
		TOO_WIDE("too_wide"),
		/** Below the configured minimum height. */
		TOO_SHORT("too_short"),
		/** Above the configured maximum height. */
		TOO_TALL("too_tall"),
		/** In the height range, but not at least {@link #TOWER_MARGIN} taller than its footprint. */
		NOT_A_TOWER("not_a_tower"),
		SHELL_GAP("shell_gap"),
		INTERIOR_BLOCKED("interior_blocked"),
		NO_CONTROLLER("no_controller"),
		TWO_CONTROLLERS("two_controllers"),
		NO_PORT("no_port"),
		;

		private final String key;

		Problem(final String key)
		{
			this.key = key;
		}

		public String translationKey()
		{
			return "structure.tensura_magicule_engineering.reactor." + this.key;
		}
	}

	/** How much taller than its widest side a tower must be. */
	public static final int TOWER_MARGIN = 2;

	/**
	 * A formed scan has a structure and a null position. A failed one has a null structure and
	 * usually the position that caused the failure.
	 */
	public record Scan(@Nullable ReactorStructure structure, Problem problem, @Nullable BlockPos at)
	{
		public boolean formed()
		{
			return this.structure != null;
		}

		private static Scan failed(final Problem problem, @Nullable final BlockPos at)
		{
			return new Scan(null, problem, at);
		}

		@Nullable
		@Override
		public ReactorStructure structure()
		{
			return this.structure;
		}

		@Nullable
		@Override
		public BlockPos at()
		{
			return this.at;
		}
	}

	/**
	 * Most shell blocks the flood fill may visit: roughly 2·s² + 4·s·h for the largest allowed
	 * tower, with a fixed slack on top.
	 */
	private static int scanLimit()
	{
		// For s = 5 and h = 12 the limit is 2·25 + 4·5·12 + 64 = 354. Side and height are floored
		// so a small config cannot shrink the limit below a minimal tower.
		final int s = Math.max(3, InfuserConfig.reactorMaxSize);
		final int h = Math.max(s, InfuserConfig.reactorMaxHeight);
		return 2 * s * s + 4 * s * h + 64;
	}

	/**
	 * Classify the shape containing {@code origin}, with a reason and a position when it is not
	 * a reactor.
	 */
	public static Scan at(final LevelReader level, final BlockPos origin)
	{
		// The origin itself must be shell, or there is nothing to flood from.
		if (!isShell(level.getBlockState(origin)))
			return Scan.failed(Problem.NOT_A_REACTOR, origin);

		// Any shell block that touches this one by a face joins the flood, so shell stuck to the
		// outside widens the envelope and then fails the surface check.
		final Set<BlockPos> shell = floodShell(level, origin);
		if (shell == null)
			return Scan.failed(Problem.RUNAWAY, origin);

		final BoundingBox bounds = boundsOf(shell);
		// Proportions come before the full box walk, so the triple loop only ever runs over an
		// envelope within the configured maximum size.
		final Problem shape = checkProportions(bounds);
		if (shape != Problem.NONE)
			return Scan.failed(shape, origin);

		/* Everything inside the envelope must be a coil or air, and the envelope's surface must
		 * be entirely shell. */
		BlockPos controller = null;
		final List<BlockPos> ports = new ArrayList<>();
		int coils = 0;
		final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int x = bounds.minX(); x <= bounds.maxX(); x++)
			for (int y = bounds.minY(); y <= bounds.maxY(); y++)
				for (int z = bounds.minZ(); z <= bounds.maxZ(); z++)
				{
					cursor.set(x, y, z);
					final BlockState state = level.getBlockState(cursor);
					// Edges and corners count as surface. A casing, glass, port or controller
					// inside the envelope is neither coil nor air, so it reports INTERIOR_BLOCKED.
					if (onSurface(bounds, x, y, z))
					{
						if (!isShell(state))
							return Scan.failed(Problem.SHELL_GAP, cursor.immutable());
						if (isController(state))
						{
							// The reported position is the second controller met in x, then y,
							// then z order.
							if (controller != null)
								return Scan.failed(Problem.TWO_CONTROLLERS, cursor.immutable());
							controller = cursor.immutable();
						}
						else if (isPort(state))
							ports.add(cursor.immutable());
					}
					else if (isCoil(state))
						coils++;
					else if (!state.isAir())
						return Scan.failed(Problem.INTERIOR_BLOCKED, cursor.immutable());
				}

		if (controller == null)
			return Scan.failed(Problem.NO_CONTROLLER, origin);
		// NO_PORT points at the controller, which is known by now. NO_CONTROLLER can only point at
		// the origin.
		if (ports.isEmpty())
			return Scan.failed(Problem.NO_PORT, controller);

		// The port list is copied into an unmodifiable list, in x, y, z scan order.
		return new Scan(new ReactorStructure(bounds, controller, List.copyOf(ports), coils), Problem.NONE, null);
	}

	/**
	 * The envelope's size rules: the footprint and the height must each lie in their configured
	 * range, and the height must exceed the footprint by at least {@link #TOWER_MARGIN}.
	 */
	private static Problem checkProportions(final BoundingBox bounds)
	{
		// A side of at least 3 leaves at least one interior column. The maximum is raised to the
		// minimum so that a config with the two reversed still allows some size.
		final int minSide = Math.max(3, InfuserConfig.reactorMinSize);
		final int maxSide = Math.max(minSide, InfuserConfig.reactorMaxSize);
		final int width = bounds.getXSpan();
		final int depth = bounds.getZSpan();
		final int height = bounds.getYSpan();

		// Width and depth may differ. The narrower side is checked against the minimum and the
		// wider side against the maximum.
		final int footprint = Math.max(width, depth);
		if (Math.min(width, depth) < minSide)
			return Problem.TOO_NARROW;
		if (footprint > maxSide)
			return Problem.TOO_WIDE;

		final int minHeight = Math.max(minSide, InfuserConfig.reactorMinHeight);
		final int maxHeight = Math.max(minHeight, InfuserConfig.reactorMaxHeight);
		if (height < minHeight)
			return Problem.TOO_SHORT;
		if (height > maxHeight)
			return Problem.TOO_TALL;
		// A tower must be taller than its widest side by the margin.
		if (height < footprint + TOWER_MARGIN)
			return Problem.NOT_A_TOWER;
		return Problem.NONE;
	}

	/**
	 * Shortest tower height for a footprint: the configured minimum height, or
	 * {@code footprint + }{@link #TOWER_MARGIN}, whichever is larger.
	 */
	public static int shortestFor(final int footprint)
	{
		// For a footprint 5 and a configured minimum height of 6 this gives 7. For an in-range
		// footprint the height is at least minSide + 2, so the floor of 3 here matches the minSide
		// floor used in checkProportions.
		return Math.max(Math.max(3, InfuserConfig.reactorMinHeight), footprint + TOWER_MARGIN);
	}

	/**
	 * Flood the connected shell blocks from {@code origin}, bounded by {@link #scanLimit()}.
	 * Null means the limit was exceeded.
	 */
	@Nullable
	private static Set<BlockPos> floodShell(final LevelReader level, final BlockPos origin)
	{
		final int limit = scanLimit();
		final Set<BlockPos> found = new HashSet<>();
		final Deque<BlockPos> queue = new ArrayDeque<>();
		found.add(origin);
		queue.add(origin);
		while (!queue.isEmpty())
		{
			final BlockPos pos = queue.poll();
			for (final Direction direction : Direction.values())
			{
				final BlockPos next = pos.relative(direction);
				// Set.add returns false for a position already seen, so each block is queued only
				// once.
				if (isShell(level.getBlockState(next)) && found.add(next))
				{
					// The size is checked after each addition, so the scan gives up as soon as the
					// set holds limit + 1 blocks.
					if (found.size() > limit)
						return null;
					queue.add(next);
				}
			}
		}
		return found;
	}

	private static BoundingBox boundsOf(final Set<BlockPos> shell)
	{
		// The shell set always holds at least the origin, so these sentinel values never reach the
		// box.
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (final BlockPos pos : shell)
		{
			minX = Math.min(minX, pos.getX());
			minY = Math.min(minY, pos.getY());
			minZ = Math.min(minZ, pos.getZ());
			maxX = Math.max(maxX, pos.getX());
			maxY = Math.max(maxY, pos.getY());
			maxZ = Math.max(maxZ, pos.getZ());
		}
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	private static boolean onSurface(final BoundingBox bounds, final int x, final int y, final int z)
	{
		return x == bounds.minX() || x == bounds.maxX()
				|| y == bounds.minY() || y == bounds.maxY()
				|| z == bounds.minZ() || z == bounds.maxZ();
	}

	/**
	 * True when {@code (x,y,z)} lies on the envelope plane that faces {@code direction}. A corner
	 * cell lies on three planes and faces outward three ways; an interior cell faces none.
	 */
	public boolean facesOutward(final int x, final int y, final int z, final Direction direction)
	{
		return switch (direction)
		{
			case WEST -> x == this.bounds.minX();
			case EAST -> x == this.bounds.maxX();
			case DOWN -> y == this.bounds.minY();
			case UP -> y == this.bounds.maxY();
			case NORTH -> z == this.bounds.minZ();
			case SOUTH -> z == this.bounds.maxZ();
		};
	}

	/** How many of the six faces point out of the envelope (see {@link #facesOutward}). */
	public int outwardFaces(final int x, final int y, final int z)
	{
		int faces = 0;
		for (final Direction direction : Direction.values())
			if (this.facesOutward(x, y, z, direction))
				faces++;
		return faces;
	}

	public static boolean isShell(final BlockState state)
	{
		return state.is(ModBlocks.REACTOR_CASING.get())
				|| state.is(ModBlocks.REACTOR_GLASS.get())
				|| isPort(state)
				|| isController(state);
	}

	public static boolean isPort(final BlockState state)
	{
		return state.is(ModBlocks.REACTOR_PORT.get());
	}

	public static boolean isGlass(final BlockState state)
	{
		return state.is(ModBlocks.REACTOR_GLASS.get());
	}

	public static boolean isController(final BlockState state)
	{
		return state.is(ModBlocks.REACTOR_CONTROLLER.get());
	}

	public static boolean isCoil(final BlockState state)
	{
		return state.is(ModBlocks.RESONANCE_COIL.get());
	}

	/**
	 * Unlike isShell, this also counts resonance coils.
	 */
	public static boolean isPart(final BlockGetter level, final BlockPos pos)
	{
		final BlockState state = level.getBlockState(pos);
		return isShell(state) || isCoil(state);
	}
}
