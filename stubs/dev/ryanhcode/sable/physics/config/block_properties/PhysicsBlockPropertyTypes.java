// Stand-in for the physics mod Sable: the kinds of physics property a block state carries.
package dev.ryanhcode.sable.physics.config.block_properties;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

public final class PhysicsBlockPropertyTypes {
    private static final PhysicsBlockPropertyType<Double> MASS_TYPE =
            new PhysicsBlockPropertyType<>("mass", state -> state.isAir() ? 0.0 : 1.0);

    /** Mass in kilograms; a block without its own value weighs 1, air 0. */
    public static final Supplier<PhysicsBlockPropertyType<Double>> MASS = () -> MASS_TYPE;

    public static final class PhysicsBlockPropertyType<T> {
        private final String name;
        private final Function<BlockState, T> defaultValue;

        public PhysicsBlockPropertyType(String name, Function<BlockState, T> defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String name() { return name; }

        public T defaultValue(BlockState state) { return defaultValue.apply(state); }
    }

    private PhysicsBlockPropertyTypes() {}
}
