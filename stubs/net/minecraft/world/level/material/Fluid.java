// Stand-in for Minecraft 1.21.1: a fluid type.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;

/**
 * Concrete here, unlike Minecraft's abstract Fluid.
 */
public class Fluid {
    private final Holder.Reference<Fluid> builtInRegistryHolder = new Holder.Reference<>(this);

    public boolean isSame(Fluid other) { return this == other; }

    @Deprecated
    public Holder.Reference<Fluid> builtInRegistryHolder() { return builtInRegistryHolder; }
}
