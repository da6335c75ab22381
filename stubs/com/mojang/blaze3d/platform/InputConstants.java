// Stand-in for Minecraft 1.21.1: keyboard state. The stand-in has no window; the launcher and tests press keys here.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;

    private static final Set<Integer> DOWN = new HashSet<>();

    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    private InputConstants() {}
}
