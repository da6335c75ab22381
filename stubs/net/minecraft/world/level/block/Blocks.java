// Stand-in for Minecraft 1.21.1: a little vanilla block content.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    /**
     * A plain Block here, so its states carry no axis property, unlike Minecraft's oak log.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of()));

    static {
        BuiltInRegistries.BLOCK.addToTag(BlockTags.LOGS, OAK_LOG);
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /** Loads this class, which registers its blocks. */
    public static void bootstrap() {}

    private Blocks() {}
}
