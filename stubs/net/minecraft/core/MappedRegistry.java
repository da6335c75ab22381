// Stand-in for Minecraft 1.21.1: the registry implementation, with tags given by the stand-in's bootstrap or by tests.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private final Function<T, Holder.Reference<T>> holderOf;
    @Nullable private final ResourceLocation defaultId;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId, Function<T, Holder.Reference<T>> holderOf) {
        this.key = key;
        this.defaultId = defaultId;
        this.holderOf = holderOf;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Unlike Minecraft's registry, this stub never freezes, so registration works at any time.
     */
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        byId.put(id, value);
        idOf.put(value, id);
        Holder.Reference<T> holder = holderOf != null ? holderOf.apply(value) : null;
        if (holder != null) holder.bind(this, ResourceKey.create(key, id));
    }

    /** Adds values to a tag, as a data pack's tag file would. */
    @SafeVarargs
    public final void addToTag(TagKey<T> tag, T... values) {
        Set<T> members = tags.computeIfAbsent(tag, t -> java.util.Collections.newSetFromMap(new IdentityHashMap<>()));
        members.addAll(java.util.List.of(values));
    }

    boolean isInTag(TagKey<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    /**
     * For a registry with a default, Minecraft answers the default id for an unregistered value,
     * but this stub answers null then.
     */
    @Override
    @Nullable
    public ResourceLocation getKey(T value) { return idOf.get(value); }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        T value = id != null ? byId.get(id) : null;
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
