// Stand-in for the physics mod Sable: the physics properties a block state carries (Sable mixes this into BlockState).
package dev.ryanhcode.sable.mixinterface.block_properties;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;

public interface BlockStateExtension {
    <T> T sable$getProperty(PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<T> type);

    /** Sets the state's own value, as Sable's block property files do. */
    <T> void sable$setProperty(PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<T> type, T value);
}
