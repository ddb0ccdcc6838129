package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * A formed capacitor: a hollow box of shell blocks. The {@link #bounds()} are the full outer
 * envelope, shell included. Every surface cell of the envelope must be shell (casing, glass or
 * port); every interior cell must be a capacitor cell or air, with at least one cell. The
 * {@link #master()} is the port that holds the shared tank.
 */
public record CapacitorStructure(BoundingBox bounds, BlockPos master, int cells)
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

	/** The tank's size: a fixed amount per cell. */
	public double capacity()
	{
		return this.cells * InfuserConfig.capacitorCellCapacity;
	}

	/**
	 * Most shell blocks the flood fill may visit: the surface of the largest allowed cube, with a
	 * fixed slack on top.
	 */
	private static int scanLimit()
	{
		// Sides under 3 count as 3, so the limit never drops below a 3-cube. For example, max 5
		// gives 6*25+64 = 214.
		final int maxSide = Math.max(3, InfuserConfig.capacitorMaxSize);
		return 6 * maxSide * maxSide + 64;
	}

	/**
	 * The capacitor the port at {@code port} belongs to, or null when the shape around it is not
	 * one.
	 */
	@Nullable
	public static CapacitorStructure at(final Level level, final BlockPos port)
	{
		// Only a shell block can start a capacitor. This saves the flood for anything else.
		if (!isShell(level.getBlockState(port)))
			return null;

		// Shell touching the box from outside is flooded too and widens the bounds, which must
		// then pass the same checks.
		final Set<BlockPos> shell = floodShell(level, port);
		if (shell == null)
			return null;

		final BoundingBox bounds = boundsOf(shell);
		final int maxSide = Math.max(3, InfuserConfig.capacitorMaxSize);
		// Each side must be 3 to maxSide. 3 is the smallest box with an interior cell.
		if (!inRange(bounds.getXSpan(), maxSide) || !inRange(bounds.getYSpan(), maxSide)
				|| !inRange(bounds.getZSpan(), maxSide))
			return null;

		/* The surface must be entirely shell and the inside cells or air. The loops run x, then y,
		 * then z, so the first port met is the lowest one and every port names the same master. */
		BlockPos master = null;
		int cells = 0;
		final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int x = bounds.minX(); x <= bounds.maxX(); x++)
			for (int y = bounds.minY(); y <= bounds.maxY(); y++)
				for (int z = bounds.minZ(); z <= bounds.maxZ(); z++)
				{
					cursor.set(x, y, z);
					final BlockState state = level.getBlockState(cursor);
					if (onSurface(bounds, x, y, z))
					{
						// Air on the surface fails too: the shell must be closed.
						if (!isShell(state))
							return null;
						if (master == null && isPort(state))
							master = cursor.immutable();
					}
					else if (isCell(state))
						cells++;
					else if (!state.isAir())
						return null;
				}

		// A closed box with no port, or with only air inside, is not a capacitor.
		if (master == null || cells == 0)
			return null;
		return new CapacitorStructure(bounds, master, cells);
	}

	private static boolean inRange(final int side, final int maxSide)
	{
		return side >= 3 && side <= maxSide;
	}

	/**
	 * Flood the connected shell blocks from {@code origin}, bounded by {@link #scanLimit()}.
	 * Null means the limit was exceeded.
	 */
	@Nullable
	private static Set<BlockPos> floodShell(final Level level, final BlockPos origin)
	{
		final int limit = scanLimit();
		final Set<BlockPos> found = new HashSet<>();
		final Deque<BlockPos> queue = new ArrayDeque<>();
		found.add(origin.immutable());
		queue.add(origin.immutable());
		while (!queue.isEmpty())
		{
			final BlockPos pos = queue.poll();
			for (final Direction direction : Direction.values())
			{
				final BlockPos next = pos.relative(direction);
				// found.add is false for a block already seen, so each shell block is queued once.
				if (isShell(level.getBlockState(next)) && found.add(next))
				{
					// The limit is checked as each block is added, so a very large build stops
					// early instead of being walked whole.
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
		// The shell set always holds the origin, so these start values are always replaced.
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

	public static boolean isCell(final BlockState state)
	{
		return state.is(ModBlocks.MAGICULE_CAPACITOR_CELL.get());
	}

	private static boolean isShell(final BlockState state)
	{
		return state.is(ModBlocks.MAGICULE_CAPACITOR_CASING.get())
				|| state.is(ModBlocks.MAGICULE_CAPACITOR_GLASS.get())
				|| isPort(state);
	}

	private static boolean isPort(final BlockState state)
	{
		return state.is(ModBlocks.MAGICULE_CAPACITOR_PORT.get());
	}
}
