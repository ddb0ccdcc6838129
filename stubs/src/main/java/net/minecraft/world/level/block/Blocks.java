// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the host itself needs: air, and stone to build with. */
public final class Blocks {
    /**
     * A plain Block here, while the game builds air as an AirBlock.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().replaceable().noOcclusion().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }
}
