/*
 * Keeps a sub-level's mass in step with what its containers hold by adding each change in
 * inventory mass at a position to the sub-level's own MassTracker. InventoryMassCache records the
 * mass already added per position, so deltas are taken against it and it is updated together with
 * the tracker. A missing block entity subtracts the cached mass, and a Create multiblock spreads
 * its total inventory mass evenly over its blocks. Any other block counts only if its MassRegistry
 * entry includes container mass, and changes of 0.0001 kg or less are not applied.
 */
package org.peldetra.ci.pondus_inventory_fi.listener;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.CreateMultiblockHelper;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.ItemVaultHelper;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import org.jetbrains.annotations.Nullable;

public class InventoryChangeListener {

    private static final boolean DEBUG = true;

    /**
     * Returns without changes when the sub-level has no level or no usable tracker, so in those
     * cases the cache is left untouched as well.
     */
    public static void onInventoryChanged(ServerSubLevel subLevel, BlockPos pos,
                                          @Nullable BlockEntity blockEntity) {
        ServerLevel level = subLevel.getLevel();
        if (level == null) return;

        MassTracker tracker = getSelfTracker(subLevel);
        if (tracker == null) return;

        // Block entity gone: subtract the last known inventory mass
        if (blockEntity == null) {
            // The cache entry is removed as it is read, so a second call for the same position has
            // no cached mass left to subtract.
            double lastKnownMass = InventoryMassCache.getAndRemove(level, pos);
            if (lastKnownMass > 0.0001) {
                BlockState state = level.getBlockState(pos);
                tracker.addBlockMass(level, state, pos, -lastKnownMass, null);

                PondusInventoryFI.LOGGER.info("[Pondus] REMOVAL: {} kg removed from {}",
                        lastKnownMass, pos.toShortString());
            }
            return;
        }

        // Create Multiblock
        if (CreateMultiblockHelper.isCreateMultiblock(blockEntity)) {
            BlockEntity controller = CreateMultiblockHelper.getController(blockEntity);
            if (controller != null) {
                List<BlockPos> allPositions = CreateMultiblockHelper.getAllPositions(controller);
                double totalInvMass = CreateMultiblockHelper.getTotalInventoryMass(controller);

                int totalBlocks = allPositions.size();
                // Example: 90 kg spread over 3 blocks gives 30 kg each, so a block cached at 20 kg
                // gets +10 kg and its cache becomes 30. With no positions, the portion is 0.
                double targetPortion = (totalBlocks > 0) ? (totalInvMass / totalBlocks) : 0.0;

                for (BlockPos p : allPositions) {
                    BlockEntity be = level.getBlockEntity(p);
                    if (be != null && CreateMultiblockHelper.isCreateMultiblock(be)) {
                        double oldPortion = InventoryMassCache.getCachedOrDefault(level, p);
                        double delta = targetPortion - oldPortion;

                        if (Math.abs(delta) > 0.0001) {
                            tracker.addBlockMass(level, level.getBlockState(p), p, delta, null);
                            // The cache is written only when the delta is applied, so cache and
                            // tracker change together.
                            InventoryMassCache.setCached(level, p, targetPortion);
                        }
                    } else {
                        // This position no longer holds a multiblock part
                        InventoryMassCache.getAndRemove(level, p);
                    }
                }
                return;
            }
        }

        // Standard Block
        BlockState state = level.getBlockState(pos);
        BlockMassEntry entry = MassRegistry.getBlockMass(state.getBlock(), state);
        // Blocks with no registry entry, or whose entry leaves out container mass, add nothing and
        // get no cache write on this path.
        if (entry == null || !entry.includeContainerMass()) return;

        double massDelta = InventoryMassCache.updateAndGetDelta(level, pos, blockEntity, entry);
        if (Math.abs(massDelta) > 0.0001) {
            tracker.addBlockMass(level, state, pos, massDelta, null);
        }
    }

    /**
     * Builds one log message that compares the even per-block share of a vault's total inventory
     * mass with the sum of the cached values over its positions. Math.max(1, count) keeps the
     * division defined when count is 0.
     */
    private static void logVaultStatus(Level level, BlockEntity controller, String context) {
        BlockPos cPos = controller.getBlockPos();
        int count = ItemVaultHelper.getBlockCount(controller);
        double totalInvMass = ItemVaultHelper.calculateTotalInventoryMass(controller);
        double portion = totalInvMass / Math.max(1, count);

        List<BlockPos> positions = ItemVaultHelper.getAllPositions(controller);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("\n=== [Pondus Debug: %s] ===\n", context));
        sb.append(String.format("Controller at: %s | Blocks: %d\n", cPos.toShortString(), count));
        sb.append(String.format("Total Mass: %.2f kg | Target Portion: %.4f kg\n", totalInvMass, portion));

        double summedCache = 0;
        for (BlockPos p : positions) {
            Double cached = InventoryMassCache.getCached(level, p);
            double val = cached != null ? cached : 0;
            summedCache += val;
        }
        sb.append(String.format("Actual Sum in Cache: %.2f kg\n", summedCache));
        sb.append("==========================================");
        PondusInventoryFI.LOGGER.info(sb.toString());
    }

    /**
     * A MergedMassTracker yields its self tracker, so inventory mass goes to this sub-level's own
     * tracker. MassData that is not a MassTracker yields null, and the change is then skipped.
     */
    private static @Nullable MassTracker getSelfTracker(ServerSubLevel subLevel) {
        MassData massData = subLevel.getMassTracker();

        if (massData instanceof MergedMassTracker merged) {
            return merged.getSelfMassTracker();
        } else if (massData instanceof MassTracker tracker) {
            return tracker;
        }

        return null;
    }

}
