// Stand-in for Minecraft's net.minecraft.client.Minecraft (see README: stubs/).
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The client: the level and player it shows (set by the host's game), the open screen, fonts, sounds, the
 * block atlas, colour handlers and block entity renderers. There is no window: the screen is laid out at
 * {@link #GUI_WIDTH} x {@link #GUI_HEIGHT} GUI units and drawn into an image on request.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    /** Plumbing: the host's shift key, read by {@link Screen#hasShiftDown()}. */
    public boolean shiftDown;

    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Plumbing (the loader's client registration): posts the client registration events on a mod's bus. */
    public void registerClient(IEventBus modBus) {
        modBus.post(new RegisterMenuScreensEvent(MenuScreens.registry()));
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(itemRenderer);
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        modBus.post(new RegisterColorHandlersEvent.Block(blockColors));
        modBus.post(new RegisterColorHandlersEvent.Item(itemColors));
    }

    /** Plumbing (one client tick of the game loop): the sounds, then the open screen. */
    public void tick() {
        soundManager.tick(false);
        if (screen != null) screen.tick();
    }

    /** Plumbing (leaving the level): tells the game bus, closes the screen and stops the sounds. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        soundManager.stop();
    }

    /** Plumbing: draws the open screen as it is now, with the mouse at the given GUI position. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        if (screen == null) throw new IllegalStateException("no screen is open");
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /**
     * Plumbing: one frame of the client level's block entity renderer at pos, into a recording buffer source,
     * with the camera at the world origin (so vertices come out in world coordinates) and the player's position
     * deciding whether it is in view. Null when nothing there has a renderer.
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecordingBufferSource render(BlockPos pos) {
        BlockEntity blockEntity = level == null ? null : level.getBlockEntity(pos);
        BlockEntityRenderer renderer = blockEntity == null ? null : renderers.get(blockEntity.getType());
        if (renderer == null) return null;
        RecordingBufferSource buffers = new RecordingBufferSource();
        Vec3 camera = player != null ? player.position() : Vec3.atCenterOf(pos);
        if (renderer.shouldRender(blockEntity, camera)) {
            PoseStack pose = new PoseStack();
            pose.translate(pos.getX(), pos.getY(), pos.getZ());
            renderer.render(blockEntity, 0.0F, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        return buffers;
    }
}
