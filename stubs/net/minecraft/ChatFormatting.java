// Stand-in for Minecraft 1.21.1: text colours.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, RED
}
