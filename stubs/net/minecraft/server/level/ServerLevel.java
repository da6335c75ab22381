// Stand-in for Minecraft 1.21.1: the server's level; ticking advances its game time.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) {
        super(false);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }
}
