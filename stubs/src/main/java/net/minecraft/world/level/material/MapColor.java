// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (see README: stubs/).
package net.minecraft.world.level.material;

/**
 * The constants carry no id or colour, unlike the game's MapColor.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor COLOR_CYAN = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();

    private MapColor() {
    }
}
