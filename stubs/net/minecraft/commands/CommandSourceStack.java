// Stand-in for Minecraft 1.21.1: who runs a command, where, and with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final CommandSource source;
    @Nullable private final ServerLevel level;
    private final int permissionLevel;
    @Nullable private final Entity entity;

    public CommandSourceStack(CommandSource source, @Nullable ServerLevel level, int permissionLevel, @Nullable Entity entity, @Nullable MinecraftServer server) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    @Nullable
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    @Nullable
    public ServerLevel getLevel() { return level; }

    /**
     * This stub always sends the message and ignores allowLogging; Minecraft skips silent sources
     * and, when logging is allowed, also informs operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    /** Failures reach the source in red. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
