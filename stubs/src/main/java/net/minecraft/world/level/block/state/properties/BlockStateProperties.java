// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties (see README: stubs/).
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    private BlockStateProperties() {
    }
}
