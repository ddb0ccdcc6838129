// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (see README: stubs/).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"),
    BLOCKS("block");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
