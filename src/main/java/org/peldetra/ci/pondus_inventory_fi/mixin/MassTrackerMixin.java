/*
 * Replaces the per-block mass lookup inside Sable's MassTracker.build so a block's mass can
 * include what its inventory holds. For each getMass call made by build, the redirect still calls
 * the real helper, then swaps in the configured base mass when MassRegistry has an entry. It adds
 * inventory mass when that entry asks for it, and it seeds InventoryMassCache so later change
 * events have a starting value.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin: Hooks into Sable's MassTracker.build() to include inventory mass.
 *
 * We redirect PhysicsBlockPropertyHelper.getMass() to calculate base + inventory.
 */
@Mixin(MassTracker.class)
public abstract class MassTrackerMixin {

    static {
        // Logged when the mixin class is initialised, which shows the mixin was loaded.
        PondusInventoryFI.LOGGER.info("🔌 MassTrackerMixin class loaded!");
    }

    /**
     * Redirect the mass calculation call during the build.
     */
    @Redirect(
        method = "build",
        at = @At(
            value = "INVOKE",
            target = "Ldev/ryanhcode/sable/physics/config/block_properties/PhysicsBlockPropertyHelper;getMass(" +
                "Lnet/minecraft/world/level/BlockGetter;" +
                "Lnet/minecraft/core/BlockPos;" +
                "Lnet/minecraft/world/level/block/state/BlockState;" +
                ")D",
            remap = false
        )
    )
    private static double pondus$includeInventoryDuringBuild(
            BlockGetter blockGetter,
            BlockPos pos,
            BlockState state) {
        
        PondusInventoryFI.LOGGER.debug("🔧 MIXIN CALLED: pos={} block={}", 
            pos, BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        
        // This call passes through PhysicsBlockPropertyHelperMixin's RETURN injection, so without
        // an entry the value is that hook's result, which can include a Create multiblock's share
        // of inventory mass.
        double baseMass = PhysicsBlockPropertyHelper.getMass(blockGetter, pos, state);

        BlockMassEntry entry = MassRegistry.getBlockMass(state.getBlock(), state);

        if (entry != null) {
            PondusInventoryFI.LOGGER.debug("📦 Entry found: base_mass={}", entry.getBaseMass());
            baseMass = entry.getBaseMass();
        }

        BlockEntity be = getBlockEntitySafe(blockGetter, pos);

        // Inventory is added only when all four conditions hold; for example, base 50 and
        // inventory 12 return 62, while a block with no entry or with includeContainerMass false
        // returns just its base.
        if (be != null && InventoryMassCalculator.hasInventory(be) && entry != null && entry.includeContainerMass()) {
            double invMass = InventoryMassCalculator.calculateInventoryMassOnly(be, entry);

            if (blockGetter instanceof Level level) {
                InventoryMassCache.initializeCache(level, pos, be, entry);
            }

            return baseMass + invMass;
        }

        return baseMass;
    }

    /**
     * Only a Level can supply block entities here; any other BlockGetter gives null, which skips
     * both inventory mass and cache setup.
     */
    private static BlockEntity getBlockEntitySafe(BlockGetter getter, BlockPos pos) {
        if (getter instanceof Level level) {
            return level.getBlockEntity(pos);
        }
        return null;
    }
}
