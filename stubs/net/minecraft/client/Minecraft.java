// Stand-in for Minecraft 1.21.1: the client, with its player, level, view target and screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final double BLOCK_REACH = 4.5;
    private static Minecraft instance = new Minecraft();

    public final Font font = new Font();
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public HitResult hitResult;
    @Nullable public Screen screen;

    public static Minecraft getInstance() { return instance; }

    /** The launcher starts a fresh client for each game. */
    public static Minecraft reset() {
        instance = new Minecraft();
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** One client tick: updates what the player looks at. */
    public void tick() {
        hitResult = player != null ? player.pick(BLOCK_REACH, 1.0F, false) : null;
    }
}
