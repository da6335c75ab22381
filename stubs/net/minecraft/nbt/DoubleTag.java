// Stand-in for Minecraft 1.21.1: a double tag.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public Tag copy() { return this; }
    /**
     * Gives the plain number here, "1.5", where Minecraft gives "1.5d".
     */
    @Override public String getAsString() { return Double.toString(data); }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public double getAsDouble() { return data; }
    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && t.data == data; }
    @Override public int hashCode() { return Double.hashCode(data); }
}
