package org.peldetra.ci.pondus_inventory_fi.mass;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.peldetra.ci.pondus_inventory_fi.component.PondusComponents;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.FluidMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.GlobalConfig;
import org.peldetra.ci.pondus_inventory_fi.config.ItemMassEntry;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Calculates the additional mass contributed by a block's inventory.
 * Supports standard Containers, NeoForge IItemHandlers, and NeoForge IFluidHandlers.
 */
public class InventoryMassCalculator {

    /**
     * Check whether a block entity has an inventory of any type.
     */
    public static boolean hasInventory(@Nullable BlockEntity blockEntity) {
        if (blockEntity == null) {
            return false;
        }

        // Check standard Container interface
        if (blockEntity instanceof Container || ModdedInventoryHelper.isModdedInventory(blockEntity)) {
            // Checked before capabilities, which avoids two capability lookups for these common
            // cases.
            return true;
        }

        // Check NeoForge capabilities
        Level level = blockEntity.getLevel();
        if (level != null) {
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = blockEntity.getBlockState();
            if (level.getCapability(Capabilities.ItemHandler.BLOCK, pos, state, blockEntity, null) != null) {
                return true;
            }
            if (level.getCapability(Capabilities.FluidHandler.BLOCK, pos, state, blockEntity, null) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Calculate the total mass for a block entity including inventory contents.
     * The block's base mass is only counted if the entry includes the container mass.
     */
    public static double calculateTotalMass(BlockEntity blockEntity, BlockMassEntry blockEntry) {
        // Base mass is scaled by the global block modifier: base 10 with modifier 1.5 gives 15.
        double totalMass = blockEntry.includeContainerMass()
                ? blockEntry.getBaseMass() * GlobalConfig.getInstance().blockMassModifier : 0.0;

        if (!hasInventory(blockEntity)) {
            return totalMass;
        }

        // Use the router method to calculate the total inventory mass
        return totalMass + calculateInventoryMassOnly(blockEntity, blockEntry);
    }

    /**
     * Calculates ONLY the inventory mass (without the block's base mass).
     */
    public static double calculateInventoryMassOnly(@Nullable BlockEntity blockEntity, BlockMassEntry blockEntry) {
        if (blockEntity == null) return 0.0;

        double invMass = 0.0;
        // Set where ModdedInventoryHelper.calculateMass read the contents, as it counts fluids too.
        boolean fluidsCounted = false;
        Level level = blockEntity.getLevel();

        // 1. Resolve Create Multiblocks
        if (CreateMultiblockHelper.isCreateMultiblock(blockEntity)) {
            // Checked first so a vault or tank part never falls through to the Container or
            // capability branches. The controller's items and fluids are read once; if no
            // controller resolves, item mass is 0 and the part's own fluid mass is added below.
            BlockEntity controller = CreateMultiblockHelper.getController(blockEntity);
            if (controller != null) {
                double totalMass = CreateMultiblockHelper.getTotalInventoryMass(controller);
                int blockCount = CreateMultiblockHelper.getBlockCount(controller);
                // Each part carries an equal share of the total: 90 over 18 blocks gives 5 per
                // block. The count is already at least 1; max keeps the division defined.
                invMass = totalMass / Math.max(1, blockCount);
                fluidsCounted = true;
            }
        }
        // 2. Standard Contents
        else if (blockEntity instanceof Container container) {
            invMass = calculateContainerMass(container);
        } else if (ModdedInventoryHelper.isModdedInventory(blockEntity)) {
            invMass = ModdedInventoryHelper.calculateMass(blockEntity);
            fluidsCounted = true;
        } else if (level != null) {
            // Attempt capability resolving if not standard container
            IItemHandler itemHandler = level.getCapability(Capabilities.ItemHandler.BLOCK,
                    blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity, null);
            if (itemHandler != null) {
                invMass = calculateItemHandlerMass(itemHandler);
            }
        }

        // 3. Fluid Tanks, unless already counted above
        if (!fluidsCounted) {
            invMass += calculateFluidMass(blockEntity);
        }

        // The multiplier scales items and fluids alike.
        return invMass * blockEntry.getInventoryMultiplier();
    }

    private static double calculateContainerMass(Container container) {
        double inv = 0.0;
        double itemMod = GlobalConfig.getInstance().itemMassModifier;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                ItemMassEntry entry = MassRegistry.getItemMass(stack);
                if (entry != null) {
                    // Stacks with no registry entry add nothing. The stack's stored power value
                    // defaults to 1.0.
                    inv += entry.getMass(stack.getCount(), getCustomDataValue(stack, "power", 1.0)) * itemMod;
                }
            }
        }
        return inv;
    }

    private static double calculateItemHandlerMass(IItemHandler handler) {
        double inv = 0.0;
        double itemMod = GlobalConfig.getInstance().itemMassModifier;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.isEmpty()) {
                ItemMassEntry entry = MassRegistry.getItemMass(stack);
                if (entry != null) {
                    inv += entry.getMass(stack.getCount(), getCustomDataValue(stack, "power", 1.0)) * itemMod;
                }
            }
        }
        return inv;
    }

    private static double calculateFluidMass(BlockEntity blockEntity) {
        Level level = blockEntity.getLevel();
        if (level == null) return 0.0;

        IFluidHandler fluidHandler = level.getCapability(Capabilities.FluidHandler.BLOCK,
                blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity, null);
        
        if (fluidHandler == null) return 0.0;

        double fluidMass = 0.0;
        double fluidMod = GlobalConfig.getInstance().fluidMassModifier;
        for (int i = 0; i < fluidHandler.getTanks(); i++) {
            FluidStack fluidStack = fluidHandler.getFluidInTank(i);
            if (!fluidStack.isEmpty()) {
                FluidMassEntry entry = MassRegistry.getFluidMass(fluidStack.getFluid());
                if (entry != null) {
                    fluidMass += entry.getMass(fluidStack.getAmount()) * fluidMod;
                }
            }
        }
        return fluidMass;
    }

    public static double getCustomDataValue(ItemStack stack, String key, double defaultValue) {
        // 1. Check Pondus MASS_PARAMS
        var massParams = stack.get(PondusComponents.MASS_PARAMS.get());
        // Only DOUBLE tags match; an int or float under the key is ignored and the next source or
        // the default is used. MASS_PARAMS wins over TFC_COMPONENTS.
        if (massParams != null && massParams.contains(key, Tag.TAG_DOUBLE)) {
            return massParams.getDouble(key);
        }

        // 2. Check TFC_COMPONENTS custom data
        var tfcData = stack.get(PondusComponents.TFC_COMPONENTS.get());
        if (tfcData != null) {
            var tag = tfcData.copyTag();
            if (tag.contains(key, Tag.TAG_DOUBLE)) {
                return tag.getDouble(key);
            }
        }

        return defaultValue;
    }

    public static void setCustomDataValue(ItemStack stack, String key, double value) {
        // Writes under MASS_PARAMS, so getCustomDataValue reads this value before any TFC value. The
        // tag is copied first, since copies of the stack share it.
        var params = stack.getOrDefault(PondusComponents.MASS_PARAMS.get(), new CompoundTag()).copy();
        params.putDouble(key, value);
        stack.set(PondusComponents.MASS_PARAMS.get(), params);
    }

    /**
     * Calculate the center of mass for a block entity based on its inventory layout.
     * Item slots are placed on a circle around the block center.
     * 
     * @param blockEntity The block entity
     * @param blockCenter Default geometric block center
     * @return Local position within the block (0.0 to 1.0), or blockCenter if there is no weighted inventory
     */
    public static Vector3d calculateCenterOfMass(BlockEntity blockEntity, Vector3d blockCenter) {
        // Multiblock parts carry an even share of the total mass, so no per-slot layout is
        // applied.
        if (CreateMultiblockHelper.isCreateMultiblock(blockEntity)) {
            // Multiblock parts use the plain block center
            return blockCenter;
        }

        // 1. Standard Containers
        if (blockEntity instanceof Container container) {
            // Containers are checked before the item handler capability, as in
            // calculateInventoryMassOnly.
            return calculateContainerCenterOfMass(container, blockCenter);
        }

        Level level = blockEntity.getLevel();
        if (level != null) {
            // 2. Modded Handlers / Capabilities
            IItemHandler itemHandler = level.getCapability(Capabilities.ItemHandler.BLOCK,
                    blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity, null);
            if (itemHandler != null) {
                return calculateItemHandlerCenterOfMass(itemHandler, blockCenter);
            }
        }

        return blockCenter; // Fallback: center is CoM
    }

    private static Vector3d calculateContainerCenterOfMass(Container container, Vector3d blockCenter) {
        double totalMass = 0;
        Vector3d weightedSum = new Vector3d();
        double itemMod = GlobalConfig.getInstance().itemMassModifier;

        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                ItemMassEntry itemEntry = MassRegistry.getItemMass(stack);
                if (itemEntry != null) {
                    // Slot weights here use a fixed power of 1.0 instead of the stack's stored
                    // value.
                    double itemMass = itemEntry.getMass(stack.getCount(), 1.0) * itemMod;
                    Vector3d slotPos = getSlotPosition(i, container.getContainerSize());
                    
                    weightedSum.fma(itemMass, slotPos);
                    totalMass += itemMass;
                }
            }
        }

        // A mass-weighted average of slot positions; with no weighted items the given centre is
        // returned unchanged.
        return totalMass > 0 ? weightedSum.div(totalMass) : blockCenter;
    }

    private static Vector3d calculateItemHandlerCenterOfMass(IItemHandler handler, Vector3d blockCenter) {
        double totalMass = 0;
        Vector3d weightedSum = new Vector3d();
        double itemMod = GlobalConfig.getInstance().itemMassModifier;
        int slots = handler.getSlots();

        for (int i = 0; i < slots; i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.isEmpty()) {
                ItemMassEntry itemEntry = MassRegistry.getItemMass(stack);
                if (itemEntry != null) {
                    double itemMass = itemEntry.getMass(stack.getCount(), 1.0) * itemMod;
                    Vector3d slotPos = getSlotPosition(i, slots);
                    
                    weightedSum.fma(itemMass, slotPos);
                    totalMass += itemMass;
                }
            }
        }

        return totalMass > 0 ? weightedSum.div(totalMass) : blockCenter;
    }

    private static Vector3d getSlotPosition(int slotIndex, int totalSlots) {
        // Guards the division below; the loops never call this with zero slots.
        if (totalSlots <= 0) return new Vector3d(0.5, 0.5, 0.5);
        
        // Distribute items in a circle around the center at mid height (local Y = 0.5)
        double angle = (2.0 * Math.PI * slotIndex) / totalSlots;
        double radius = 0.3; 
        
        // Local space coordinates (0 to 1)
        return new Vector3d(
            0.5 + radius * Math.cos(angle),
            0.5,
            0.5 + radius * Math.sin(angle)
        );
    }
    /**
     * Calculate the combined Center of Mass of a block and its inventory, weighted by their masses.
     */
    public static Vector3d calculateWeightedCenterOfMass(BlockEntity be, BlockState state, Vector3dc baseCom) {
        Level level = be.getLevel();
        // Every early exit returns a new vector, so callers never hold baseCom itself.
        if (level == null) return new Vector3d(baseCom);

        double baseMass = PhysicsBlockPropertyHelper.getMass(level, be.getBlockPos(), state) * GlobalConfig.getInstance().blockMassModifier;
        BlockMassEntry entry = MassRegistry.getBlockMass(state.getBlock(), state);
        // Without an entry or a positive base mass there is nothing to weight against.
        if (entry == null || baseMass <= 0) return new Vector3d(baseCom);

        double invMass = calculateInventoryMassOnly(be, entry);
        if (invMass <= 0) return new Vector3d(baseCom);

        // The inventory centre is computed in local block space (0 to 1).
        Vector3d invCom = calculateCenterOfMass(be, new Vector3d(0.5, 0.5, 0.5));

        double totalMass = baseMass + invMass;
        // Weighted average of the two centres: base 2 at 0.5 and inventory 6 at 0.8 give (2*0.5 +
        // 6*0.8) / 8 = 0.725. invCom is a fresh vector, so mul may change it in place.
        return new Vector3d(baseCom).mul(baseMass)
                .add(invCom.mul(invMass))
                .div(totalMass);
    }
}
