// Stand-in for the physics mod Sable: a sub-level as other mods see it.
package dev.ryanhcode.sable.companion;

import net.minecraft.core.BlockPos;

public interface SubLevelAccess {
    boolean contains(BlockPos pos);
}
