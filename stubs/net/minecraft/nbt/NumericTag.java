// Stand-in for Minecraft 1.21.1: the common parent of number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract int getAsInt();

    public abstract double getAsDouble();
}
