// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths (see README: stubs/).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only CONFIGDIR exists here; the game's enum has more folders.
     */
    CONFIGDIR;

    private Path path;

    public Path get() {
        if (path == null) throw new IllegalStateException("FMLPaths not set up: no game has started");
        return path;
    }

    /** Plumbing (the loader): the run folder, with config/ inside it. */
    public static void setup(Path gameDir) {
        CONFIGDIR.path = gameDir.resolve("config");
    }
}
