// Stand-in for Minecraft's net.minecraft.network.chat.Component (see README: stubs/).
package net.minecraft.network.chat;

/**
 * No styles, siblings or other content kinds, unlike the game.
 */
public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
