// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext (see README: stubs/).
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in has no one to tell apart. */
public interface CollisionContext {
}
