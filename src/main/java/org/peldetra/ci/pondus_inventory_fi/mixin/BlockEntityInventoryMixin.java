/*
 * Runs after the static BlockEntity.setChanged helper on the server and reports the change to
 * InventoryChangeListener, but only for block entities with an inventory that sit inside a
 * server-side Sable sub-level. The injected hook turns the level and position back into a block
 * entity, and triggerMassUpdate then filters it and dispatches it. Containers are also registered
 * with PondusInventoryFI for tracking before the listener runs.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.listener.InventoryChangeListener;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntity.class)
public abstract class BlockEntityInventoryMixin {

    @Inject(
            method = "setChanged(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V",
            at = @At("TAIL")
    )
    private static void pondus$onStaticInventoryChanged(Level level, BlockPos pos, BlockState state, CallbackInfo ci) {
        // Client worlds and a missing level are skipped, so mass updates happen only on the
        // logical server.
        if (level == null || level.isClientSide) return;

        // The hook receives only a position, so the entity is fetched back from the level; an
        // empty position yields null and nothing happens.
        BlockEntity self = level.getBlockEntity(pos);
        if (self != null) {
            triggerMassUpdate(self);
        }
    }

    private static void triggerMassUpdate(BlockEntity self) {
        if (!InventoryMassCalculator.hasInventory(self)) {
            return;
        }

        Level level = self.getLevel();
        if (level == null || level.isClientSide) return;

        SubLevelAccess subLevelAccess = SableCompanion.INSTANCE.getContaining(self);

        // Blocks in the main world return no ServerSubLevel here and cause no update, so only
        // blocks on sub-levels are weighed.
        if (subLevelAccess instanceof ServerSubLevel serverSubLevel) {
            if (self instanceof Container container) {
                PondusInventoryFI.registerContainerForTracking(container);
            }

            InventoryChangeListener.onInventoryChanged(
                    serverSubLevel,
                    self.getBlockPos(),
                    self
            );
        }
    }
}
