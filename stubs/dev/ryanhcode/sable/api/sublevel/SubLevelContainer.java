// Stand-in for the physics mod Sable: the sub-levels of one level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();

    protected SubLevelContainer(Level level) {
        CONTAINERS.put(level, this);
    }

    @Nullable
    public static SubLevelContainer getContainer(Level level) { return CONTAINERS.get(level); }

    @Nullable
    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.get(level) instanceof ServerSubLevelContainer container ? container : null;
    }

    public abstract List<? extends SubLevelAccess> getAllSubLevels();
}
