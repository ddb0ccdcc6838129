// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (see README: stubs/).
package net.minecraft.client.renderer;

/** Only the shader look-ups the render types name. */
public class GameRenderer {
    /**
     * One fixed instance each, never reloaded; the game's getters return shaders loaded from
     * resources.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }
}
