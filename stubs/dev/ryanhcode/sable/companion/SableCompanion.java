// Stand-in for the physics mod Sable: finds the sub-level that holds a block.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    @Nullable
    public SubLevelAccess getContaining(BlockEntity blockEntity) {
        Level level = blockEntity.getLevel();
        return level != null ? getContaining(level, blockEntity.getBlockPos()) : null;
    }

    @Nullable
    public SubLevelAccess getContaining(Level level, BlockPos pos) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return null;
        for (SubLevelAccess subLevel : container.getAllSubLevels()) {
            if (subLevel.contains(pos)) return subLevel;
        }
        return null;
    }
}
