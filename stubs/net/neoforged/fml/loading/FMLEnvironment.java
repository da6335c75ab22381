// Stand-in for NeoForge 21.1: the physical side the game runs on; the stand-in's game is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
