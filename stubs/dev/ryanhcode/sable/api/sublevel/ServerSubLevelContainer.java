// Stand-in for the physics mod Sable: the sub-levels of a server level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;
    private final List<ServerSubLevel> subLevels = new ArrayList<>();

    public ServerSubLevelContainer(ServerLevel level) {
        super(level);
        this.level = level;
    }

    /** Makes the blocks of the box a sub-level and builds its mass tracker. */
    public ServerSubLevel createSubLevel(BlockPos a, BlockPos b) {
        ServerSubLevel subLevel = new ServerSubLevel(level, a, b);
        subLevels.add(subLevel);
        subLevel.buildMassTracker();
        return subLevel;
    }

    @Override
    public List<ServerSubLevel> getAllSubLevels() { return subLevels; }
}
