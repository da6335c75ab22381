// Stand-in for NeoForge 21.1: the item and fluid handler capabilities of blocks.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    public static final class ItemHandler {
        /**
         * Only the block capability here; NeoForge also defines entity and item ones.
         */
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class, Direction.class);
    }

    public static final class FluidHandler {
        public static final BlockCapability<IFluidHandler, Direction> BLOCK =
                BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_handler"), IFluidHandler.class, Direction.class);
    }

    private Capabilities() {}
}
