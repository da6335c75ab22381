/*
 * Runs after Level.setBlock and passes the new block entity to InventoryChangeListener when it is
 * an item vault inside a server-side Sable sub-level.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.listener.InventoryChangeListener;
import org.peldetra.ci.pondus_inventory_fi.mass.ItemVaultHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks {@link Level#setBlock} at RETURN so that an item vault placed inside a
 * sub-level triggers an inventory mass update.
 */
@Mixin(Level.class)
public class LevelSetBlockMixin {

    @Inject(
        method = "setBlock",
        at = @At("RETURN")
    )
    private void pondus$onBlockAdded(BlockPos pos, BlockState state, int flags, CallbackInfoReturnable<Boolean> cir) {
        // A false return means the block state was not changed, so there is nothing new to weigh.
        if (!cir.getReturnValue()) return;

        Level level = (Level) (Object) this;
        BlockEntity be = level.getBlockEntity(pos);
        // This hook has no isClientSide check; the ServerSubLevel test below is what limits
        // updates to server sub-levels.
        if (ItemVaultHelper.isItemVault(be)) {
            SubLevelAccess sub = SableCompanion.INSTANCE.getContaining(level, pos);
            if (sub instanceof ServerSubLevel serverSubLevel) {
                InventoryChangeListener.onInventoryChanged(serverSubLevel, pos, be);
            }
        }
    }
}
