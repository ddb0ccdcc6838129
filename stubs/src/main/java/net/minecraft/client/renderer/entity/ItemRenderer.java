// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer (see README: stubs/).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Has no item models: it records each item it is asked to draw in a recording buffer source. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffers, @Nullable Level level, int seed) {
        if (stack.isEmpty() || !(buffers instanceof RecordingBufferSource recording)) return;
        Vector3f at = poseStack.last().pose().transformPosition(0, 0, 0, new Vector3f());
        recording.items().add(new RecordingBufferSource.Item(stack.copy(), context, at));
    }
}
