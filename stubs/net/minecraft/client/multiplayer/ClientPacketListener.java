// Stand-in for Minecraft 1.21.1: the client's connection; a command sent here runs on the (integrated) server as
// this client's player.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> serverCommands;

    public ClientPacketListener(Consumer<String> serverCommands) {
        this.serverCommands = serverCommands;
    }

    public void sendCommand(String command) {
        serverCommands.accept(command);
    }
}
