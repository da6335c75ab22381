/*
 * Replaces the block mass that a tooltip mass line reads, swapping in this mod's registry value
 * plus any stored-item mass of the block under the crosshair. The redirect first asks the original
 * property, then checks that the player is aiming at a block of the same type as the tooltip's
 * item. It then takes the base mass from MassRegistry and adds the inventory mass when the entry
 * enables it.
 */
package org.peldetra.ci.pondus_inventory_fi.mixin.simulated;

import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "dev.simulated_team.simulated.client.BlockPropertiesTooltip", remap = false)
public abstract class BlockPropertiesTooltipMixin {

    /**
     * Ordinal 0 replaces only the first property lookup in getMassComponent; the trailing
     * parameters receive that method's own arguments, so the tooltip's item is available here.
     */
    @Redirect(
        method = "getMassComponent",
        at = @At(
            value = "INVOKE",
            target = "Ldev/ryanhcode/sable/mixinterface/block_properties/BlockStateExtension;sable$getProperty(Ldev/ryanhcode/sable/physics/config/block_properties/PhysicsBlockPropertyTypes$PhysicsBlockPropertyType;)Ljava/lang/Object;",
            ordinal = 0,
            remap = false
        ),
        remap = false
    )
    private static Object pondus$overrideMassValue(
        BlockStateExtension properties,
        PhysicsBlockPropertyTypes.PhysicsBlockPropertyType<?> propertyType,
        BlockStateExtension mixinReceiver,
        BlockItem item,
        boolean showNumbers
    ) {
        Object originalMass = properties.sable$getProperty(propertyType);

        // Only Double results are overridden; any other property value, including null, falls
        // through unchanged.
        if (originalMass instanceof Double originalMassValue) {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer player = mc.player;

            // The override depends on the client's crosshair target, so without a targeted block
            // the tooltip shows the original mass.
            if (player != null && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) mc.hitResult;
                BlockPos pos = blockHit.getBlockPos();
                BlockState state = player.level().getBlockState(pos);

                // Only override when the hovered block matches the tooltip's item
                if (state.getBlock() != item.getBlock()) {
                    // Keeps a hovered container's contents out of tooltips for unrelated items.
                    return originalMassValue;
                }

                // Get block mass from MassRegistry
                BlockMassEntry entry = MassRegistry.getBlockMass(state.getBlock(), state);
                // Blocks missing from the registry keep the original value, e.g. an original 2.0
                // stays 2.0.
                double baseMass = entry != null ? entry.getBaseMass() : originalMassValue;

                // If container mass is enabled, add inventory mass
                if (entry != null && entry.includeContainerMass()) {
                    BlockEntity be = player.level().getBlockEntity(pos);
                    // Block entities that are not containers add nothing, so only the base mass is
                    // returned.
                    if (be instanceof Container) {
                        // calculateInventoryMassOnly already applies the entry's inventory
                        // multiplier, so the line agrees with the block's physics mass.
                        double inventoryMass = InventoryMassCalculator.calculateInventoryMassOnly(be, entry);
                        return baseMass + inventoryMass;
                    }
                }

                return baseMass;
            }
        }

        return originalMass;
    }
}
