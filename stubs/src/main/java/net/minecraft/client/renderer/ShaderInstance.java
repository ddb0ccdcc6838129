// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (see README: stubs/).
package net.minecraft.client.renderer;

/** A shader program; with no GPU here, it holds nothing. */
public class ShaderInstance {
    ShaderInstance() {
    }
}
