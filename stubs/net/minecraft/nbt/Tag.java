// Stand-in for Minecraft 1.21.1: a value of the saved-data (NBT) tree.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    String getAsString();
}
