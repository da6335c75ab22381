// Stand-in for Minecraft 1.21.1: chat text, literal or translated through the language file.
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it, with translations and arguments filled in. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
