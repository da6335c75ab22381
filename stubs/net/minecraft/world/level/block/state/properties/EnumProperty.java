// Stand-in for Minecraft 1.21.1: a block state property whose values are enum constants.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> type) {
        super(name, type);
    }

    /** The allowed values are not checked by the stand-in, so they are not kept. */
    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
        return new EnumProperty<>(name, type);
    }
}
