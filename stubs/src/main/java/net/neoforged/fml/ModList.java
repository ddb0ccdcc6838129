// Stand-in for NeoForge's net.neoforged.fml.ModList (see README: stubs/).
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

/** The mods the loader loaded this run. */
public class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
    }

    public static ModList get() { return instance; }

    /** Plumbing (the loader): the mods of this run. */
    public static void set(List<ModContainer> mods) { instance = new ModList(mods); }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }
}
