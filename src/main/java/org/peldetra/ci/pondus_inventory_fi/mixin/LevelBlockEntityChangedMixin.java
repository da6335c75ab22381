/*
 * Watches Level.blockEntityChanged and Level.removeBlockEntity on the server to keep inventory
 * mass in step with a sub-level's contents. Changes go to InventoryChangeListener only for
 * entities that have an inventory and lie inside a server-side Sable sub-level. Removals only drop
 * the cached entry from InventoryMassCache.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.peldetra.ci.pondus_inventory_fi.listener.InventoryChangeListener;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
public class LevelBlockEntityChangedMixin {

    @Inject(
            method = "blockEntityChanged",
            at = @At("TAIL")
    )
    private void pondus$onBlockEntityChanged(BlockPos pos, CallbackInfo ci) {
        processUpdate((Level) (Object) this, pos, false);
    }

    /**
     * Injected at HEAD, so the cache entry is cleared before the method body removes the entity.
     */
    @Inject(
            method = "removeBlockEntity",
            at = @At("HEAD")
    )
    private void pondus$onRemoveBlockEntity(BlockPos pos, CallbackInfo ci) {
        processUpdate((Level) (Object) this, pos, true);
    }

    private void processUpdate(Level level, BlockPos pos, boolean isRemoval) {
        if (level.isClientSide) return;

        if (isRemoval) {
            // The removed cache value is discarded, and the listener is not notified on this path.
            InventoryMassCache.getAndRemove(level, pos);
            return;
        }

        BlockEntity be = level.getBlockEntity(pos);
        // Entities without an inventory are ignored, which keeps every other block entity change
        // from reaching the listener.
        if (be != null && InventoryMassCalculator.hasInventory(be)) {
            SubLevelAccess sub = SableCompanion.INSTANCE.getContaining(
                    level,
                    pos
            );

            if (sub instanceof ServerSubLevel serverSubLevel) {
                InventoryChangeListener.onInventoryChanged(serverSubLevel, pos, be);
            }
        }
    }
}
