/*
 * Registers two item data component types through one deferred register, which is attached to the
 * mod event bus only when register is called. Both types are built with a codec through
 * persistent, so their values are saved with the item stack and loaded back with it.
 */
package org.peldetra.ci.pondus_inventory_fi.component;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;

/**
 * Data component types of the mod: MASS_PARAMS holds the mod's own mass parameters (such as
 * "power"), and TFC_COMPONENTS holds custom data in the layout TerraFirmaCraft items carry.
 */
public class PondusComponents {

    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, PondusInventoryFI.MODID);

    /**
     * Holds a raw CompoundTag, so any keys pass through without a schema check; "power" is one key
     * the mod reads from it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> MASS_PARAMS =
            DATA_COMPONENTS.register("mass_params", () -> DataComponentType.<CompoundTag>builder()
                    .persistent(CompoundTag.CODEC)
                    .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> TFC_COMPONENTS =
            DATA_COMPONENTS.register("tfc_components", () -> DataComponentType.<CustomData>builder()
                    .persistent(CustomData.CODEC)
                    .build());

    /**
     * Must be called while the mod is constructed, before the registry events fire, or the holders
     * above are never bound to registered types.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }
}
