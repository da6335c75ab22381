// Stand-in for the physics mod Sable: the mass and centre of mass of one sub-level's blocks.
package dev.ryanhcode.sable.api.physics.mass;

import dev.ryanhcode.sable.api.block.BlockSubLevelCustomCenterOfMass;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassTracker implements MassData {
    private static final Vector3dc BLOCK_CENTER = new Vector3d(0.5, 0.5, 0.5);

    private final ServerSubLevel subLevel;
    private double mass;
    private final Vector3d weightedPositions = new Vector3d();

    public MassTracker(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    /** Sums every block of the sub-level, each at its own centre of mass. */
    public void build() {
        mass = 0.0;
        weightedPositions.zero();
        ServerLevel level = subLevel.getLevel();
        for (BlockPos pos : subLevel.getBlockPositions()) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            double blockMass = PhysicsBlockPropertyHelper.getMass(level, pos, state);
            Vector3dc center = level.getBlockEntity(pos) instanceof BlockSubLevelCustomCenterOfMass custom
                    ? custom.getCenterOfMass(level, state) : BLOCK_CENTER;
            addBlockMass(level, state, pos, blockMass, center);
        }
    }

    /** Adds (or with a negative value removes) mass at a block; a null centre is the block's middle. */
    public void addBlockMass(BlockGetter level, BlockState state, BlockPos pos, double blockMass, @Nullable Vector3dc localCenter) {
        Vector3dc center = localCenter != null ? localCenter : BLOCK_CENTER;
        mass += blockMass;
        weightedPositions.add((pos.getX() + center.x()) * blockMass, (pos.getY() + center.y()) * blockMass, (pos.getZ() + center.z()) * blockMass);
    }

    @Override
    public double getMass() { return mass; }

    @Override
    public Vector3dc getCenterOfMass() {
        return mass > 0 ? new Vector3d(weightedPositions).div(mass) : new Vector3d();
    }
}
