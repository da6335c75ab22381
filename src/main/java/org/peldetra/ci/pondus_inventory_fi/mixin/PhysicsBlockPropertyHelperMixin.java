/*
 * Adjusts the result of Sable's PhysicsBlockPropertyHelper.getMass after it returns, so configured
 * blocks and their inventories change a block's physics mass. A member of a Create multiblock gets
 * its base mass plus an equal share of the whole structure's cached inventory mass, read through
 * the controller. Other blocks with a MassRegistry entry get the configured base, plus live
 * inventory mass when the entry includes container mass. Blocks with no entry and no resolvable
 * controller keep Sable's value.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.CreateMultiblockHelper;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin: Overrides Sable's mass calculation and handles multiblocks.
 */
@Mixin(PhysicsBlockPropertyHelper.class)
public abstract class PhysicsBlockPropertyHelperMixin {

    @Inject(
        method = "getMass(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)D",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private static void pondus$overrideMass(
            BlockGetter blockGetter,
            BlockPos pos,
            BlockState state,
            CallbackInfoReturnable<Double> cir) {

        double originalMass = cir.getReturnValueD();
        BlockMassEntry entry = MassRegistry.getBlockMass(state.getBlock(), state);

        // Block entities can only be read from a Level; for other getters be is null and only the
        // static entry override can apply.
        BlockEntity be = blockGetter instanceof Level level ? level.getBlockEntity(pos) : null;

        // 1. Create Multiblock Support
        if (CreateMultiblockHelper.isCreateMultiblock(be)) {
            BlockEntity controller = CreateMultiblockHelper.getController(be);
            if (controller != null && controller.getLevel() != null) {
                int count = CreateMultiblockHelper.getBlockCount(controller);
                double totalInvMass = InventoryMassCache.getTotalMultiblockMass(
                        controller.getLevel(), controller.getBlockPos(), controller);
                
                // Each member takes an equal share, so 120 of cached inventory over 4 blocks gives
                // 30 each; a count of 0 is raised to 1, so there is no division by zero and the
                // full 120 is used.
                double portion = totalInvMass / Math.max(1, count);
                double baseMass = (entry != null) ? entry.getBaseMass() : originalMass;
                
                cir.setReturnValue(baseMass + portion);
                return;
            }
        }

        // 2. Normal Block with Inventory or Static Override
        if (entry != null && entry.includeContainerMass() && InventoryMassCalculator.hasInventory(be)) {
            double invMass = InventoryMassCalculator.calculateInventoryMassOnly(be, entry);
            cir.setReturnValue(entry.getBaseMass() + invMass);
        } else if (entry != null) {
            cir.setReturnValue(entry.getBaseMass());
        }
    }
}
