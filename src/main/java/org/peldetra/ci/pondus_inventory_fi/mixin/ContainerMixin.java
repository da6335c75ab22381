/*
 * Appends to every block entity's setChanged a server-side check that forwards changes of
 * container block entities lying in a Sable server sub-level to InventoryChangeListener.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.peldetra.ci.pondus_inventory_fi.listener.InventoryChangeListener;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntity.class)
public abstract class ContainerMixin {

    @Inject(method = "setChanged", at = @At("TAIL"))
    private void pondus$onInventoryChanged(CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not itself typed as
        // BlockEntity.
        BlockEntity self = (BlockEntity) (Object) this;
        if (!(self instanceof Container)) return;

        Level level = self.getLevel();
        // Block entities without a level, and client-side copies, are skipped.
        if (level == null || level.isClientSide) return;

        SubLevelAccess access = SableCompanion.INSTANCE.getContaining(self);
        // A null or non-server result fails the pattern match, so containers outside a server
        // sub-level are ignored.
        if (access instanceof ServerSubLevel serverSubLevel) {
            InventoryChangeListener.onInventoryChanged(serverSubLevel, self.getBlockPos(), self);
        }
    }
}
