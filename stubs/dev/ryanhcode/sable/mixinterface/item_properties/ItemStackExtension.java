// Stand-in for the physics mod Sable: the physics properties of an item (Sable mixes this into ItemStack). An item has
// no value of its own unless one is set.
package dev.ryanhcode.sable.mixinterface.item_properties;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;

public interface ItemStackExtension {
    <T> T sable$getProperty(PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<T> type);

    <T> void sable$setProperty(PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<T> type, T value);
}
