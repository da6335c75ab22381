// Stand-in for the physics mod Sable: reads a block's physics properties.
package dev.ryanhcode.sable.physics.config.block_properties;

import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class PhysicsBlockPropertyHelper {
    public static double getMass(BlockGetter blockGetter, BlockPos pos, BlockState state) {
        Double mass = ((BlockStateExtension) state).sable$getProperty(PhysicsBlockPropertyTypes.MASS.get());
        return mass != null ? mass : 0.0;
    }

    private PhysicsBlockPropertyHelper() {}
}
