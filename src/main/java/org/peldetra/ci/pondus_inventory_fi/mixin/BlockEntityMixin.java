package org.peldetra.ci.pondus_inventory_fi.mixin;

import dev.ryanhcode.sable.api.block.BlockSubLevelCustomCenterOfMass;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Implements Sable's {@link BlockSubLevelCustomCenterOfMass} interface on BlockEntity,
 * so blocks with a mass config entry report a center of mass shifted by their inventory.
 */
@Mixin(BlockEntity.class)
public abstract class BlockEntityMixin implements BlockSubLevelCustomCenterOfMass {

    /**
     * Applies to every BlockEntity. Blocks with a mass registry entry get a center shifted by
     * their inventory; all others report the block center.
     */
    @Override
    public Vector3d getCenterOfMass(BlockGetter blockGetter, BlockState state) {
        BlockEntity self = (BlockEntity) (Object) this;
        BlockMassEntry entry = MassRegistry.getBlockMass(state.getBlock(), state);

        if (entry != null) {
            // The block center is passed to the calculator as the base point for the inventory
            // shift.
            return InventoryMassCalculator.calculateCenterOfMass(self, new Vector3d(0.5, 0.5, 0.5));
        }

        // No config entry → standard center
        return new Vector3d(0.5, 0.5, 0.5);
    }
}
