// Stand-in for the physics mod Sable: a block entity that places its block's centre of mass itself (local, 0 to 1).
package dev.ryanhcode.sable.api.block;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;

public interface BlockSubLevelCustomCenterOfMass {
    Vector3d getCenterOfMass(BlockGetter blockGetter, BlockState state);
}
