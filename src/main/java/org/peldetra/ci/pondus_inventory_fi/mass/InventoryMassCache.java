package org.peldetra.ci.pondus_inventory_fi.mass;

import it.unimi.dsi.fastutil.longs.Long2DoubleMap;
import it.unimi.dsi.fastutil.longs.Long2DoubleOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.jetbrains.annotations.Nullable;

/**
 * Caches inventory mass per container position to efficiently detect changes.
 * <p>
 * For multi-block structures (e.g. Create Item Vaults), the cache stores both
 * per-block average masses AND total multi-block masses keyed by controller position.
 */
public class InventoryMassCache {

    // Cache: Level -> (BlockPos -> Mass)
    private static final Map<Level, Long2DoubleMap> CACHE = new WeakHashMap<>();
    // Minimum change that counts as a mass update
    private static final double DELTA_THRESHOLD = 0.0001;

    /**
     * Get the cached mass and remove it from the cache.
     * Returns 0 if not cached.
     */
    public static double getAndRemove(Level level, BlockPos pos) {
        // Both caches use weak keys, so an unloaded level can be collected along with its entries.
        Long2DoubleMap levelCache = CACHE.get(level);
        if (levelCache != null) {
            long key = pos.asLong();
            // Checked first so an absent key is told apart from a stored mass and simply reported
            // as 0.
            if (levelCache.containsKey(key)) {
                return levelCache.remove(key);
            }
        }
        return 0;
    }

    /**
     * Set the cached mass for a position.
     */
    public static void setCached(Level level, BlockPos pos, double mass) {
        Long2DoubleMap levelCache = CACHE.computeIfAbsent(level, k -> new Long2DoubleOpenHashMap());
        levelCache.put(pos.asLong(), mass);
    }

    /**
     * Get the previously cached mass for a position, or null if uncached.
     */
    @Nullable
    public static Double getCached(Level level, BlockPos pos) {
        Long2DoubleMap levelCache = CACHE.get(level);
        if (levelCache == null) return null;

        long key = pos.asLong();
        // containsKey separates a stored 0.0 from no entry; get alone returns 0 for missing keys.
        return levelCache.containsKey(key) ? levelCache.get(key) : null;
    }

    /**
     * Get the cached mass for a position.
     * Returns 0 if not cached.
     */
    public static double getCachedOrDefault(Level level, BlockPos pos) {
        Double val = getCached(level, pos);
        return val != null ? val : 0.0;
    }

    /**
     * Update the cached mass and return the delta.
     * Returns 0 if the change is below threshold.
     */
    public static double updateAndGetDelta(Level level, BlockPos pos,
                                            BlockEntity blockEntity, BlockMassEntry entry) {
        // Use the router method to automatically handle Create Multiblocks correctly
        double newMass = InventoryMassCalculator.calculateInventoryMassOnly(blockEntity, entry);

        // Uncached positions count as 0.0
        double oldMass = getCachedOrDefault(level, pos);

        double delta = newMass - oldMass;

        // Sub-threshold changes leave the old value cached, so several small changes add up and
        // are reported together once their sum exceeds the threshold.
        if (Math.abs(delta) > DELTA_THRESHOLD) {
            setCached(level, pos, newMass);
            return delta;
        }

        return 0.0;
    }

    /**
     * Force-initialize the cache for a block, ensuring it starts tracking even
     * if its mass is currently 0 or below threshold.
     */
    public static void initializeCache(Level level, BlockPos pos, BlockEntity blockEntity, BlockMassEntry entry) {
        // Block entities without an inventory stay uncached, so getCached keeps returning null for
        // them.
        if (!InventoryMassCalculator.hasInventory(blockEntity)) return;

        // Get current mass
        double mass = InventoryMassCalculator.calculateInventoryMassOnly(blockEntity, entry);

        // Force set the mass in cache
        setCached(level, pos, mass);
    }

    // ---- Multi-block Create total mass tracking ----

    // Separate cache for total multi-block mass (keyed by controller position)
    private static final Map<Level, Long2DoubleMap> MULTIBLOCK_TOTAL_MASS_CACHE = new WeakHashMap<>();

    /**
     * Updates and returns the delta in total multi-block inventory mass.
     *
     * @param level the level
     * @param controllerPos the position of the multi-block's main controller BE
     * @param controller the controller BlockEntity
     * @return the delta in total mass (can be negative for removals), 0 if unchanged or seen for the first time
     */
    public static double updateTotalMultiblockMass(Level level, BlockPos controllerPos, BlockEntity controller) {
        Long2DoubleMap levelCache = MULTIBLOCK_TOTAL_MASS_CACHE.computeIfAbsent(level, k -> new Long2DoubleOpenHashMap());
        long key = controllerPos.asLong();

        // NaN marks an unseen controller; a stored NaN mass would also read as unseen on the next
        // call.
        double oldMass = levelCache.getOrDefault(key, Double.NaN);
        double newMass = CreateMultiblockHelper.getTotalInventoryMass(controller);

        // Always update the cache to the latest value.
        levelCache.put(key, newMass);

        // First time this multiblock is seen: only initialize, no delta
        if (Double.isNaN(oldMass)) {
            // The first reading only records the value, so adding a multiblock to tracking reports
            // no change.
            return 0.0;
        }

        return newMass - oldMass;
    }

    /**
     * Gets the stored total mass for a multi-block structure,
     * computing and caching it if not yet stored.
     */
    public static double getTotalMultiblockMass(Level level, BlockPos controllerPos, BlockEntity controller) {
        Long2DoubleMap levelCache = MULTIBLOCK_TOTAL_MASS_CACHE.computeIfAbsent(level, k -> new Long2DoubleOpenHashMap());
        long key = controllerPos.asLong();
        double cached = levelCache.getOrDefault(key, Double.NaN);
        if (Double.isNaN(cached)) {
            cached = CreateMultiblockHelper.getTotalInventoryMass(controller);
            levelCache.put(key, cached);
        }
        return cached;
    }

    /**
     * Clear all cached masses.
     */
    public static void clear() {
        // Clears both the per-position and the multiblock total caches.
        CACHE.clear();
        MULTIBLOCK_TOTAL_MASS_CACHE.clear();
    }
}
