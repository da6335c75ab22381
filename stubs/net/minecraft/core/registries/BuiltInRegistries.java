// Stand-in for Minecraft 1.21.1: the built-in registries; the stand-in's Bootstrap fills them with a little vanilla content.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"), Block::builtInRegistryHolder);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"), Item::builtInRegistryHolder);
    public static final MappedRegistry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID, ResourceLocation.withDefaultNamespace("empty"), Fluid::builtInRegistryHolder);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE, null, null);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE, null, null);

    /** Every registry, for the loader's registration events. */
    public static final List<Registry<?>> REGISTRY = List.of(BLOCK, ITEM, FLUID, BLOCK_ENTITY_TYPE, DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {}
}
