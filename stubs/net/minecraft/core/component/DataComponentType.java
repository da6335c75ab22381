// Stand-in for Minecraft 1.21.1: a type of item data component. The stand-in saves no stacks, so a
// persistent type does not keep its codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private DataComponentType() {
    }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static final class Builder<T> {
        public Builder<T> persistent(Codec<T> codec) {
            return this;
        }

        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
