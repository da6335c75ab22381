// Stand-in for Minecraft 1.21.1: a block with property values. Sable's mixin makes every state a
// BlockStateExtension that carries physics properties; the stand-in implements it directly.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState implements BlockStateExtension {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final Map<PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<?>, Object> physicsProperties;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this(owner, values, new HashMap<>());
    }

    private BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<?>, Object> physicsProperties) {
        this.owner = owner;
        this.values = values;
        this.physicsProperties = physicsProperties;
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }

    public boolean isAir() { return owner == Blocks.AIR; }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }

    /** A state with the property set; physics properties stay shared with this state. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        // Adds a property the block never declared, where Minecraft throws, and each call makes a
        // new state rather than returning a shared one.
        copy.put(property, value);
        return new BlockState(owner, copy, physicsProperties);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T sable$getProperty(PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<T> type) {
        return physicsProperties.containsKey(type) ? (T) physicsProperties.get(type) : type.defaultValue(this);
    }

    @Override
    public <T> void sable$setProperty(PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<T> type, T value) {
        physicsProperties.put(type, value);
    }

    @Override
    public boolean equals(Object o) {
        // Equal by owner and values; Minecraft keeps one instance per combination and compares by
        // identity.
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() { return owner.hashCode() * 31 + values.hashCode(); }

    @Override
    public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
