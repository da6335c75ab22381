// Stand-in for Minecraft 1.21.1: the server's side of a player; its feedback goes to the player's chat.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    private final String name;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, serverLevel(), server.getProfilePermissions(name), this, server);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Goes to the server's one shared chat sink, not to this player's connection alone as in
        // Minecraft.
        server.getChat().accept(message);
    }
}
