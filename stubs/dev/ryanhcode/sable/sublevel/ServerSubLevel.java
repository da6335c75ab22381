// Stand-in for the physics mod Sable: a sub-level on the server, with its mass tracker.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevel extends SubLevel {
    private final ServerLevel level;
    private MassData massTracker;

    public ServerSubLevel(ServerLevel level, BlockPos a, BlockPos b) {
        super(a, b);
        this.level = level;
    }

    public ServerLevel getLevel() { return level; }

    public MassData getMassTracker() { return massTracker; }

    /** Replaces the tracker with one built from the blocks as they are now. */
    public void buildMassTracker() {
        MassTracker tracker = new MassTracker(this);
        tracker.build();
        massTracker = tracker;
    }
}
