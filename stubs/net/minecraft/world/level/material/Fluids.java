// Stand-in for Minecraft 1.21.1: the vanilla fluids, with the "minecraft:water" fluid tag.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Fluids {
    /**
     * Minecraft holds this tag in FluidTags, bound from data packs rather than in code.
     */
    public static final TagKey<Fluid> WATER_TAG = TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("water"));

    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid());
    public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "water", new Fluid());
    public static final Fluid LAVA = Registry.register(BuiltInRegistries.FLUID, "lava", new Fluid());

    static {
        BuiltInRegistries.FLUID.addToTag(WATER_TAG, WATER);
    }

    /** Loads this class, which registers its fluids. */
    public static void bootstrap() {}

    private Fluids() {}
}
