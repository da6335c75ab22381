// Stand-in for Minecraft 1.21.1: vanilla block tags used by the stand-in content.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("logs"));

    private BlockTags() {}
}
