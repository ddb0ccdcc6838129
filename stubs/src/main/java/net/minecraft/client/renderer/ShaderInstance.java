// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (see README: stubs/).
package net.minecraft.client.renderer;

/** A shader program, known by name only. */
public class ShaderInstance {
    private final String name;

    ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
