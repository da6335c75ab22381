// Stand-in for Minecraft 1.21.1: drawing on the screen. The stand-in has no renderer: it keeps the text drawn in
// this frame, which the launcher prints.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> drawnText = new ArrayList<>();

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawnText.add(text.getString());
    }

    public List<String> getDrawnText() { return drawnText; }
}
