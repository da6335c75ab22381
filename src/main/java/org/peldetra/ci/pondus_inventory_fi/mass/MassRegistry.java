/*
 * Holds configured mass entries for blocks, items and fluids in six concurrent maps, one keyed by
 * exact registry id and one by tag for each kind. The register methods take a config id string in
 * which a leading "#" marks a tag, and ids that fail to parse are dropped without a log line.
 * Lookups try the exact-id map first and then scan the tag map, returning the first tag that
 * matches; item stacks with no entry of their own fall back to the mass of the block they place.
 * The ForSave methods rebuild the string-keyed form with the "#" restored, and clear empties all
 * six maps.
 */
package org.peldetra.ci.pondus_inventory_fi.mass;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.FluidMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.ItemMassEntry;

public class MassRegistry {

    /**
     * Exact-id maps; ConcurrentHashMap rejects null values, so passing a null entry to a register
     * method throws.
     */
    private static final Map<ResourceLocation, BlockMassEntry> BLOCK_MASSES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ItemMassEntry> ITEM_MASSES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, FluidMassEntry> FLUID_MASSES = new ConcurrentHashMap<>();

    /**
     * Tag maps; ConcurrentHashMap iteration order is not defined, and that order decides which
     * entry wins when an id falls in several registered tags.
     */
    private static final Map<TagKey<Block>, BlockMassEntry> BLOCK_TAG_MASSES = new ConcurrentHashMap<>();
    private static final Map<TagKey<Item>, ItemMassEntry> ITEM_TAG_MASSES = new ConcurrentHashMap<>();
    private static final Map<TagKey<Fluid>, FluidMassEntry> FLUID_TAG_MASSES = new ConcurrentHashMap<>();

    /**
     * "#minecraft:logs" becomes a block tag key and "minecraft:stone" an exact key; registering
     * the same id again replaces the earlier entry.
     */
    public static void registerBlock(String id, BlockMassEntry entry) {
        if (id.startsWith("#")) {
            ResourceLocation loc = ResourceLocation.tryParse(id.substring(1));
            if (loc != null) {
                BLOCK_TAG_MASSES.put(TagKey.create(Registries.BLOCK, loc), entry);
                PondusInventoryFI.LOGGER.debug("Registered block tag: {} = {} kg", id, entry.getBaseMass());
            }
        } else {
            ResourceLocation loc = ResourceLocation.tryParse(id);
            if (loc != null) {
                BLOCK_MASSES.put(loc, entry);
                PondusInventoryFI.LOGGER.debug("Registered block: {} = {} kg", id, entry.getBaseMass());
            }
        }
    }

    public static void registerItem(String id, ItemMassEntry entry) {
        if (id.startsWith("#")) {
            ResourceLocation loc = ResourceLocation.tryParse(id.substring(1));
            if (loc != null) {
                ITEM_TAG_MASSES.put(TagKey.create(Registries.ITEM, loc), entry);
                PondusInventoryFI.LOGGER.debug("Registered item tag: {} = {} kg", id, entry.getMass(1, 1.0));
            }
        } else {
            ResourceLocation loc = ResourceLocation.tryParse(id);
            if (loc != null) {
                ITEM_MASSES.put(loc, entry);
                PondusInventoryFI.LOGGER.debug("Registered item: {} = {} kg", id, entry.getMass(1, 1.0));
            }
        }
    }

    public static void registerFluid(String id, FluidMassEntry entry) {
        if (id.startsWith("#")) {
            ResourceLocation loc = ResourceLocation.tryParse(id.substring(1));
            if (loc != null) {
                FLUID_TAG_MASSES.put(TagKey.create(Registries.FLUID, loc), entry);
                PondusInventoryFI.LOGGER.debug("Registered fluid tag: {} = {} kg/bucket", id, entry.getMassPerBucket());
            }
        } else {
            ResourceLocation loc = ResourceLocation.tryParse(id);
            if (loc != null) {
                FLUID_MASSES.put(loc, entry);
                PondusInventoryFI.LOGGER.debug("Registered fluid: {} = {} kg/bucket", id, entry.getMassPerBucket());
            }
        }
    }

    /**
     * The state is only used for tag matching; the exact lookup goes by the block's id alone.
     */
    public static BlockMassEntry getBlockMass(Block block, BlockState state) {
        ResourceLocation key = block.builtInRegistryHolder().key().location();
        BlockMassEntry entry = BLOCK_MASSES.get(key);
        if (entry != null) {
            return entry;
        }

        // Linear scan over every block tag entry on each miss, so the cost grows with the number
        // of tag entries.
        for (var e : BLOCK_TAG_MASSES.entrySet()) {
            if (state.is(e.getKey())) {
                return e.getValue();
            }
        }

        return null;
    }

    public static ItemMassEntry getItemMass(Item item) {
        ResourceLocation key = item.builtInRegistryHolder().key().location();
        ItemMassEntry entry = ITEM_MASSES.get(key);
        if (entry != null) {
            return entry;
        }

        // Tag membership is tested through a new one-item stack of this item, built again for each
        // tag entry checked.
        for (var e : ITEM_TAG_MASSES.entrySet()) {
            if (new ItemStack(item).is(e.getKey())) {
                return e.getValue();
            }
        }

        return null;
    }

    public static ItemMassEntry getItemMass(ItemStack stack) {
        ItemMassEntry entry = getItemMass(stack.getItem());
        if (entry != null) {
            return entry;
        }

        // Fallback for block items without an item entry: the block's entry, matched against its
        // default state, is wrapped in a new ItemMassEntry built from the item id, the block's
        // base mass as a string and true, created anew on each call and never stored.
        if (stack.getItem() instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();
            BlockMassEntry blockEntry = getBlockMass(block, block.defaultBlockState());
            if (blockEntry != null) {
                return new ItemMassEntry(
                    stack.getItem().builtInRegistryHolder().key().location().toString(),
                    String.valueOf(blockEntry.getBaseMass()),
                    true
                );
            }
        }

        return null;
    }

    public static FluidMassEntry getFluidMass(Fluid fluid) {
        ResourceLocation key = fluid.builtInRegistryHolder().key().location();
        FluidMassEntry entry = FLUID_MASSES.get(key);
        if (entry != null) {
            return entry;
        }

        for (var e : FLUID_TAG_MASSES.entrySet()) {
            // Fluid tag membership is tested through the fluid's built-in holder.
            if (fluid.builtInRegistryHolder().is(e.getKey())) {
                return e.getValue();
            }
        }

        return null;
    }

    /**
     * Exact ids and tags share one result map; tag keys start with "#", so they never overwrite an
     * exact id.
     */
    public static Map<String, BlockMassEntry> getAllBlocksForSave() {
        Map<String, BlockMassEntry> result = new HashMap<>();
        for (var e : BLOCK_MASSES.entrySet()) {
            result.put(e.getKey().toString(), e.getValue());
        }
        for (var e : BLOCK_TAG_MASSES.entrySet()) {
            result.put("#" + e.getKey().location().toString(), e.getValue());
        }
        return result;
    }

    public static Map<String, ItemMassEntry> getAllItemsForSave() {
        Map<String, ItemMassEntry> result = new HashMap<>();
        for (var e : ITEM_MASSES.entrySet()) {
            result.put(e.getKey().toString(), e.getValue());
        }
        for (var e : ITEM_TAG_MASSES.entrySet()) {
            result.put("#" + e.getKey().location().toString(), e.getValue());
        }
        return result;
    }

    public static Map<String, FluidMassEntry> getAllFluidsForSave() {
        Map<String, FluidMassEntry> result = new HashMap<>();
        for (var e : FLUID_MASSES.entrySet()) {
            result.put(e.getKey().toString(), e.getValue());
        }
        for (var e : FLUID_TAG_MASSES.entrySet()) {
            result.put("#" + e.getKey().location().toString(), e.getValue());
        }
        return result;
    }

    /**
     * These return the live backing maps rather than copies, so changes made by a caller change
     * the registry; tag entries are not included.
     */
    public static Map<ResourceLocation, BlockMassEntry> getAllBlocks() {
        return BLOCK_MASSES;
    }

    public static Map<ResourceLocation, ItemMassEntry> getAllItems() {
        return ITEM_MASSES;
    }

    public static Map<ResourceLocation, FluidMassEntry> getAllFluids() {
        return FLUID_MASSES;
    }

    public static void clear() {
        BLOCK_MASSES.clear();
        ITEM_MASSES.clear();
        FLUID_MASSES.clear();
        BLOCK_TAG_MASSES.clear();
        ITEM_TAG_MASSES.clear();
        FLUID_TAG_MASSES.clear();
    }
}
