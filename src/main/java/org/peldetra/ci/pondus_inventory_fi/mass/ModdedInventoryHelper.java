/*
 * Reads the contents of five fixed block entity types and sums their mass. getItems tries the item
 * handler capability first and falls back to parsing the type-specific item list from the saved
 * NBT. calculateMass weighs those items together with fluids from the fluid handler capability,
 * using MassRegistry entries scaled by the global item and fluid modifiers. Stacks and fluids
 * without a registry entry add no mass.
 */
package org.peldetra.ci.pondus_inventory_fi.mass;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.peldetra.ci.pondus_inventory_fi.config.FluidMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.GlobalConfig;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class for reading items from modded inventories (TFC, Create, FirmaLife, etc.)
 */
public class ModdedInventoryHelper {

    /**
     * "create:fluid_tank" has no case in extractItemList, so without an item capability its item
     * list comes back empty; its fluids are still counted through the fluid capability.
     */
    private static final Set<String> SUPPORTED_IDS = Set.of(
        "tfc:ingot_pile",
        "firmalife:food_shelf",
        "tfc:placed_item",
        "create:item_vault",
        "create:fluid_tank"
    );

    /**
     * Checks if a block entity is a supported modded inventory.
     */
    public static boolean isModdedInventory(@Nullable BlockEntity be) {
        if (be == null) return false;
        var id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        return id != null && SUPPORTED_IDS.contains(id.toString());
    }

    /**
     * Gets all items from a modded inventory.
     */
    @Nullable
    public static List<ItemStack> getItems(@Nullable BlockEntity be) {
        // A missing level also yields null, the same result as an unsupported type.
        if (!isModdedInventory(be) || be.getLevel() == null) return null;

        // 1. Fast Path: Capability
        IItemHandler handler = be.getLevel().getCapability(
            Capabilities.ItemHandler.BLOCK, be.getBlockPos(), be.getBlockState(), be, null);
        if (handler != null) {
            List<ItemStack> items = new ArrayList<>();
            // Each non-empty stack is copied so callers can change counts without touching the
            // inventory.
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    items.add(stack.copy());
                }
            }
            return items;
        }

        // 2. Fallback Path: NBT
        HolderLookup.Provider provider = be.getLevel().registryAccess();
        if (provider == null) return List.of();

        var tag = be.saveWithoutMetadata(provider);
        // The type key cannot be null here, because isModdedInventory has already matched it
        // against SUPPORTED_IDS.
        String id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()).toString();
        var itemsList = extractItemList(tag, id);
        if (itemsList == null) return List.of();

        List<ItemStack> result = new ArrayList<>();

        parseItemsSimple(itemsList, result);

        return result;
    }

    /**
     * Only "id" and "count" are read, so other stack data is dropped and mass lookups see just the
     * item type; entries with a count of zero or less or an empty id are skipped.
     */
    private static void parseItemsSimple(ListTag itemsList, List<ItemStack> result) {
        for (int i = 0; i < itemsList.size(); i++) {
            var itemTag = itemsList.getCompound(i);
            var itemId = itemTag.getString("id");
            int count = itemTag.getInt("count");

            if (count <= 0 || itemId.isEmpty()) continue;

            var itemLoc = ResourceLocation.tryParse(itemId);
            if (itemLoc != null) {
                Item item = BuiltInRegistries.ITEM.get(itemLoc);

                if (item != null) {
                    ItemStack stack = new ItemStack(item, count);
                    result.add(stack);
                }
            }
        }
    }

    /**
     * Returns 0 for a null entity or one without a level.
     */
    public static double calculateMass(@Nullable BlockEntity be) {
        if (be == null) return 0;
        Level level = be.getLevel();
        if (level == null) return 0;

        double totalMass = 0;

        List<ItemStack> items = getItems(be);

        if (items != null) {
            // Each stack's entry mass for its count at factor 1.0 is multiplied by
            // itemMassModifier, e.g. a modifier of 0.5 halves every item's contribution.
            double itemMod = GlobalConfig.getInstance().itemMassModifier;
            for (var stack : items) {
                var entry = MassRegistry.getItemMass(stack);
                if (entry != null) {
                    totalMass += entry.getMass(stack.getCount(), 1.0) * itemMod;
                }
            }
        }

        // The fluid capability is queried for any block entity, so fluids still count where
        // getItems returned null for an unsupported type.
        IFluidHandler fluidHandler = level.getCapability(
            Capabilities.FluidHandler.BLOCK, be.getBlockPos(), be.getBlockState(), be, null
        );

        if (fluidHandler != null) {
            double fluidMod = GlobalConfig.getInstance().fluidMassModifier;
            for (int i = 0; i < fluidHandler.getTanks(); i++) {
                FluidStack fluidStack = fluidHandler.getFluidInTank(i);
                if (!fluidStack.isEmpty()) {
                    FluidMassEntry entry = MassRegistry.getFluidMass(fluidStack.getFluid());
                    if (entry != null) {
                        // The tank amount, which FluidStack counts in millibuckets, goes to the
                        // entry as is, and the result is scaled by fluidMassModifier.
                        totalMass += entry.getMass(fluidStack.getAmount()) * fluidMod;
                    }
                }
            }
        }

        return totalMass;
    }

    @Nullable
    private static ListTag extractItemList(CompoundTag tag, String entityId) {
        // A missing or mistyped key yields null, which getItems turns into an empty list.
        return switch (entityId) {
            // Ingot piles keep their list at the top level under "stacks", while the other types
            // nest it as "Items" inside "inventory" or, for the vault, "Inventory".
            case "tfc:ingot_pile" -> tag.contains("stacks", Tag.TAG_LIST) ? tag.getList("stacks", Tag.TAG_COMPOUND) : null;
            case "firmalife:food_shelf", "tfc:placed_item" -> tag.contains("inventory", Tag.TAG_COMPOUND) &&
                tag.getCompound("inventory").contains("Items", Tag.TAG_LIST) ?
                tag.getCompound("inventory").getList("Items", Tag.TAG_COMPOUND) : null;
            case "create:item_vault" -> (tag.contains("Inventory", Tag.TAG_COMPOUND) &&
                tag.getCompound("Inventory").contains("Items", Tag.TAG_LIST)) ?
                tag.getCompound("Inventory").getList("Items", Tag.TAG_COMPOUND) : null;
            default -> null;
        };
    }
}
