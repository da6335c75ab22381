// Stand-in for the physics mod Sable: a moving part of a level that owns a box of its blocks.
package dev.ryanhcode.sable.sublevel;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import net.minecraft.core.BlockPos;

public abstract class SubLevel implements SubLevelAccess {
    private final BlockPos min, max;

    protected SubLevel(BlockPos a, BlockPos b) {
        this.min = new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        this.max = new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    @Override
    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getY() >= min.getY() && pos.getZ() >= min.getZ()
                && pos.getX() <= max.getX() && pos.getY() <= max.getY() && pos.getZ() <= max.getZ();
    }

    public List<BlockPos> getBlockPositions() {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = min.getX(); x <= max.getX(); x++)
            for (int y = min.getY(); y <= max.getY(); y++)
                for (int z = min.getZ(); z <= max.getZ(); z++) positions.add(new BlockPos(x, y, z));
        return positions;
    }

    public BlockPos getMin() { return min; }

    public BlockPos getMax() { return max; }
}
