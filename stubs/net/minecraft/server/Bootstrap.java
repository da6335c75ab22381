// Stand-in for Minecraft 1.21.1: loads the vanilla content into the registries once.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static boolean done;

    /**
     * Loads four content classes only, where Minecraft's bootstrap fills every built-in registry.
     */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Fluids.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        BlockEntityType.bootstrap();
    }

    private Bootstrap() {}
}
