// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity (see README: stubs/).
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();
}
