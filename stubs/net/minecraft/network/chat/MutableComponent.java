// Stand-in for Minecraft 1.21.1: a component that can be styled and extended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    @Nullable private ChatFormatting style;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Keeps only the last format, where Minecraft merges each format into the existing style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        this.style = format;
        return this;
    }

    @Nullable
    public ChatFormatting getStyle() { return style; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Nullable
    public String getKey() { return key; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : Language.getInstance().format(key, args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() { return getString(); }
}
