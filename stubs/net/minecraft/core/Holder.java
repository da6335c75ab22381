// Stand-in for Minecraft 1.21.1: a registry entry's holder, bound to its key when registered.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private final T value;
        private MappedRegistry<T> owner;
        private ResourceKey<T> key;

        public Reference(T value) {
            this.value = value;
        }

        void bind(MappedRegistry<T> owner, ResourceKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value: " + value);
            return key;
        }

        @Override
        public T value() { return value; }

        @Override
        public boolean is(TagKey<T> tag) {
            // An unbound holder answers false here, where Minecraft throws because its tags are
            // not bound.
            return owner != null && owner.isInTag(tag, value);
        }
    }
}
