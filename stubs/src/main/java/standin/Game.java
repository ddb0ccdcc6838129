// The stand-in host's own loader and single-player game, shared by the example and the tests (see README: stubs/).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Loads the mods found through META-INF/neoforge.mods.toml on the classpath as NeoForge would, then runs one
 * single-player game: a server level and player, and the client's level and player kept in step with them.
 */
public final class Game {
    private static Game current;
    private static List<Class<?>> modClasses = List.of();
    private final ServerLevel level;
    private final ServerPlayer player;
    private final ClientLevel clientLevel;
    private final LocalPlayer localPlayer;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();
    private final List<String> particles = new ArrayList<>();

    private Game(ServerLevel level, ServerPlayer player, ClientLevel clientLevel, LocalPlayer localPlayer) {
        this.level = level;
        this.player = player;
        this.clientLevel = clientLevel;
        this.localPlayer = localPlayer;
    }

    /**
     * Starts a game in runDir (its config/ is FMLPaths.CONFIGDIR) with every mod declared on the classpath,
     * leaving out the Tensura stand-in unless withTensura.
     */
    public static Game start(Path runDir, boolean withTensura) {
        FMLPaths.setup(runDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NeoForge.resetEventBus();
        BuiltInRegistries.bootStrap();

        Map<String, Path> mods = new LinkedHashMap<>();
        for (Path root : Roots.holding("META-INF/neoforge.mods.toml")) {
            for (String id : modIds(root.resolve("META-INF/neoforge.mods.toml")))
                if (withTensura || !id.equals("tensura")) mods.putIfAbsent(id, root);
        }
        List<Class<?>> classes = new ArrayList<>();
        mods.values().stream().distinct().forEach(root -> classes.addAll(classesUnder(root)));
        modClasses = List.copyOf(classes);

        List<ModContainer> containers = new ArrayList<>();
        for (String id : mods.keySet())
            containers.add(new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
        ModList.set(containers);
        for (ModContainer container : containers) {
            Path root = mods.get(container.getModId());
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(container.getModId()) && classesUnder(root).contains(type)) construct(type, container);
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // The sides a subscriber names are not checked, so a server-only subscriber
                // registers here too; NeoForge skips subscribers that are not for the side it runs
                // on.
                if (subscriber == null || !ownedBy(subscriber, type, container.getModId(), mods)) continue;
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(type);
            }
        }

        for (var registry : BuiltInRegistries.ORDER) containers.forEach(c -> c.getEventBus().post(new RegisterEvent(registry)));
        List<Runnable> work = new ArrayList<>();
        containers.forEach(c -> c.getEventBus().post(new FMLCommonSetupEvent(work)));
        work.forEach(Runnable::run);
        containers.forEach(c -> c.getEventBus().post(new RegisterCapabilitiesEvent()));

        RegistryAccess registries = new RegistryAccess() {
        };
        ServerLevel level = new ServerLevel(registries, RandomSource.create(0L));
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 0.0, 0.5);
        level.addNewPlayer(player);
        ClientLevel clientLevel = new ClientLevel(registries, RandomSource.create(1L));
        LocalPlayer localPlayer = new LocalPlayer(clientLevel);
        localPlayer.setPos(player.position());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = clientLevel;
        minecraft.player = localPlayer;
        minecraft.gameMode = new MultiPlayerGameMode();
        current = new Game(level, player, clientLevel, localPlayer);

        containers.forEach(c -> minecraft.registerClient(c.getEventBus()));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(current.commands));
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> tab.buildContents(parameters));
        return current;
    }

    /** The mod ids a neoforge.mods.toml declares: the modId lines of its [[mods]] sections. */
    private static List<String> modIds(Path toml) {
        // Only a modId with a double-quoted value on one line is read; NeoForge parses the whole
        // file as TOML, so forms it accepts, such as single quotes, are skipped here.
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        try {
            for (String line : Files.readAllLines(toml)) {
                String text = line.trim();
                if (text.startsWith("[")) inMods = text.replace(" ", "").equals("[[mods]]");
                else if (inMods && text.matches("modId\\s*=\\s*\"[^\"]+\".*")) ids.add(text.substring(text.indexOf('"') + 1, text.indexOf('"', text.indexOf('"') + 1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    private static final Map<Path, List<Class<?>>> CLASSES = new LinkedHashMap<>();

    /** Every class under a classpath root that can be loaded, loaded but not initialised. */
    private static List<Class<?>> classesUnder(Path root) {
        return CLASSES.computeIfAbsent(root, r -> {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try (Stream<Path> files = Files.walk(r)) {
                List<Class<?>> found = new ArrayList<>();
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = r.relativize(file).toString().replace('\\', '/');
                    if (name.endsWith("module-info.class") || name.endsWith("package-info.class")) continue;
                    try {
                        found.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    } catch (LinkageError e) {
                        // a class of an integration whose other side is not on the classpath: never loaded in the game either
                    }
                }
                return found;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A subscriber belongs to the mod it names, or (naming none) to the first mod declared where it lives. */
    private static boolean ownedBy(EventBusSubscriber subscriber, Class<?> type, String modId, Map<String, Path> mods) {
        if (!subscriber.modid().isEmpty()) return subscriber.modid().equals(modId);
        return mods.entrySet().stream().filter(e -> classesUnder(e.getValue()).contains(type)).findFirst()
                .map(e -> e.getKey().equals(modId)).orElse(false);
    }

    /** The @Mod class is built with whichever of (IEventBus, ModContainer, Dist) its constructor asks for. */
    private static void construct(Class<?> type, ModContainer container) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            for (Constructor<?> c : type.getDeclaredConstructors())
                if (c.getParameterCount() > constructor.getParameterCount()) constructor = c;
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> p = constructor.getParameterTypes()[i];
                // Dist is always CLIENT here; NeoForge passes the side the game actually runs on.
                args[i] = p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container
                        : p == Dist.class ? Dist.CLIENT : null;
                if (args[i] == null) throw new IllegalStateException("Cannot pass a " + p.getName() + " to " + type.getName());
            }
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The running game, or null before the first start. */
    @Nullable
    public static Game current() { return current; }

    /** Every class found under the loaded mods' toml roots. */
    public static List<Class<?>> modClasses() { return modClasses; }

    public ServerLevel level() { return level; }

    public ServerPlayer player() { return player; }

    public ClientLevel clientLevel() { return clientLevel; }

    public LocalPlayer localPlayer() { return localPlayer; }

    public CommandDispatcher<CommandSourceStack> commands() { return commands; }

    /** Chat and action bar lines shown to the player, as printed. */
    public List<String> messages() { return messages; }

    /** Sounds the server played, in order. */
    public List<String> sounds() { return sounds; }

    /** Particles the server sent and the client added, in order. */
    public List<String> particles() { return particles; }

    /**
     * Game ticks: the server's (its block entities, then its entities), the client level's block entities, the
     * client (sounds, open screen), then the open menu and the inventory to the client.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            level.tick(() -> true);
            clientLevel.setGameTime(level.getGameTime());
            clientLevel.tickEntities();
            Minecraft.getInstance().tick();
            player.broadcastChanges();
        }
    }

    /**
     * Spawns a mob at a position: naturally (as the world's own spawning, whose FinalizeSpawnEvent may cancel it)
     * or as a command would. Null when it did not spawn.
     */
    @Nullable
    public Entity spawn(EntityType<?> type, double x, double y, double z, boolean natural) {
        Entity entity = type.create(level);
        if (entity == null) return null;
        entity.setPos(x, y, z);
        if (entity instanceof Mob mob) {
            FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, x, y, z,
                    natural ? MobSpawnType.NATURAL : MobSpawnType.COMMAND));
            if (event.isSpawnCancelled()) return null;
        }
        level.addFreshEntity(entity);
        return entity;
    }

    /** The player right-clicks the top face of the block at pos with the main-hand item, sneaking or not. */
    public InteractionResult use(BlockPos pos, boolean sneak) {
        player.setShiftKeyDown(sneak);
        try {
            return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** The player breaks the block at pos; the stacks that dropped from it. */
    public List<ItemStack> breakBlock(BlockPos pos) {
        List<Entity> before = new ArrayList<>();
        level.getAllEntities().forEach(before::add);
        player.gameMode.destroyBlock(pos);
        List<ItemStack> dropped = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item && !before.contains(entity)) dropped.add(item.getItem());
        }
        return dropped;
    }

    /** The server stops, then the client logs out. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.logout();
        minecraft.level = null;
        minecraft.player = null;
        minecraft.gameMode = null;
    }

    /** Plumbing: a line shown to the player, printed. */
    public static void message(String line) {
        System.out.println(line);
        if (current != null) current.messages.add(line);
    }

    /** Plumbing: a sound the server played. */
    public static void sound(String line) {
        if (current != null) current.sounds.add(line);
    }

    /** Plumbing: a particle sent or shown. */
    public static void particle(String line) {
        if (current != null) current.particles.add(line);
    }
}
