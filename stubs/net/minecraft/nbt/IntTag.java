// Stand-in for Minecraft 1.21.1: an int tag.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * Always makes a new tag, where Minecraft hands out cached tags for small values.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return TAG_INT; }
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return Integer.toString(data); }
    @Override public int getAsInt() { return data; }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.data == data; }
    @Override public int hashCode() { return data; }
}
