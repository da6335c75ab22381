// Stand-in for Minecraft 1.21.1: the (integrated) server: its level, its commands, its operators, and the
// tick that NeoForge's level tick event is posted from.
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer implements CommandSource {
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);
    private final Map<String, Integer> operators = new HashMap<>();
    private final Consumer<Component> chat;
    private final Consumer<Component> console;

    /** chat receives what players are sent, console what the server console is sent. */
    public MinecraftServer(Consumer<Component> chat, Consumer<Component> console) {
        this.chat = chat;
        this.console = console;
    }

    public Commands getCommands() { return commands; }

    public ServerLevel overworld() { return overworld; }

    public List<ServerLevel> getAllLevels() { return List.of(overworld); }

    public void setOperator(String name, int permissionLevel) { operators.put(name, permissionLevel); }

    public int getProfilePermissions(String name) { return operators.getOrDefault(name, 0); }

    public Consumer<Component> getChat() { return chat; }

    /** The server console runs commands at the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, 4, null, this);
    }

    @Override
    public void sendSystemMessage(Component message) { console.accept(message); }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick(hasTimeLeft);
        }
    }
}
