package org.peldetra.ci.pondus_inventory_fi.mass;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Utility to handle Create mod multiblock structures (Item Vault, Fluid Tank).
 */
public class CreateMultiblockHelper {

    /**
     * Matched against the registry key of the block entity type, so both parts and controllers
     * match.
     */
    private static final Set<String> MULTIBLOCK_IDS = Set.of(
        "create:item_vault",
        "create:fluid_tank"
    );

    /**
     * @return true if the BlockEntity belongs to a Create multiblock.
     */
    public static boolean isCreateMultiblock(@Nullable BlockEntity be) {
        if (be == null) return false;
        ResourceLocation id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        return id != null && MULTIBLOCK_IDS.contains(id.toString());
    }

    /**
     * Resolves the "Controller" BlockEntity for any part of a multiblock.
     * Reads the 'Controller' NBT tag which stores the position of the main block.
     */
    @Nullable
    public static BlockEntity getController(BlockEntity anyPart) {
        if (!isCreateMultiblock(anyPart)) return null;

        Level level = anyPart.getLevel();
        if (level == null) return null;

        // Serializes the whole block entity just to read one tag, on every call.
        CompoundTag tag = anyPart.saveWithoutMetadata(level.registryAccess());
        
        // Controller position stored as an int array [x, y, z]
        if (tag.contains("Controller", Tag.TAG_INT_ARRAY)) {
            int[] posArray = tag.getIntArray("Controller");
            if (posArray.length == 3) {
                BlockPos controllerPos = new BlockPos(posArray[0], posArray[1], posArray[2]);
                // May return null if no block entity sits at the stored position.
                return level.getBlockEntity(controllerPos);
            }
        } 
        // Fallback for tag compound variant
        else if (tag.contains("Controller", Tag.TAG_COMPOUND)) {
            BlockPos controllerPos = NbtUtils.readBlockPos(tag, "Controller").orElse(null);
            if (controllerPos != null) {
                return level.getBlockEntity(controllerPos);
            }
        }

        // Otherwise this part is treated as the controller itself
        return anyPart;
    }

    /**
     * Reads the 'Size' and 'Height' or 'Length' NBT tags from the controller to determine the number of blocks.
     */
    public static int getBlockCount(BlockEntity controller) {
        if (!isCreateMultiblock(controller)) return 1;
        
        // Missing tags read as 0 and are clamped to 1, so the result is at least 1. Size 2, Length
        // 3 gives 2*2*3 = 12.
        CompoundTag tag = controller.saveWithoutMetadata(controller.getLevel().registryAccess());
        int radius = Math.max(1, tag.getInt("Size"));
        // Height is under 'Height' for Fluid Tank, 'Length' for Item Vault
        int length = tag.contains("Height") ? tag.getInt("Height") : tag.getInt("Length");
        length = Math.max(1, length);
        
        return (radius * radius) * length;
    }

    /**
     * Gets all BlockPos positions that are part of this multiblock structure.
     */
    public static List<BlockPos> getAllPositions(BlockEntity controller) {
        List<BlockPos> positions = new ArrayList<>();
        if (!isCreateMultiblock(controller)) {
            // A block that is not a Create multiblock occupies only its own position.
            positions.add(controller.getBlockPos());
            return positions;
        }

        Level level = controller.getLevel();
        // With no level the list is empty; getMultiblockGeometricCenter falls back to the block
        // position.
        if (level == null) return positions;

        CompoundTag tag = controller.saveWithoutMetadata(level.registryAccess());
        int radius = Math.max(1, tag.getInt("Size"));
        int length = tag.contains("Height") ? tag.getInt("Height") : tag.getInt("Length");
        length = Math.max(1, length);

        BlockPos controllerPos = controller.getBlockPos();
        BlockState state = controller.getBlockState();

        // Determine growth axis and dimensions
        Direction.Axis axis = Direction.Axis.Z;
        boolean axisFound = false;

        ResourceLocation id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(controller.getType());
        // Fluid tanks always grow along Y; other parts take the axis from their block state.
        if (id != null && id.toString().equals("create:fluid_tank")) {
            axis = Direction.Axis.Y;
            axisFound = true;
        } else {
            if (state.hasProperty(BlockStateProperties.AXIS)) {
                axis = state.getValue(BlockStateProperties.AXIS);
                axisFound = true;
            } else if (state.hasProperty(BlockStateProperties.HORIZONTAL_AXIS)) {
                axis = state.getValue(BlockStateProperties.HORIZONTAL_AXIS);
                axisFound = true;
            }
        }

        // Without an axis the size cannot be laid out, so only the controller position is
        // returned.
        if (!axisFound) {
            positions.add(controllerPos);
            return positions;
        }

        // The length runs along the axis and the square cross-section across it. A vault on X with
        // Size 2, Length 3 spans 3 x 2 x 2 = 12 positions, matching getBlockCount.
        int sizeX = axis == Direction.Axis.X ? length : radius;
        int sizeY = axis == Direction.Axis.Y ? length : radius;
        int sizeZ = axis == Direction.Axis.Z ? length : radius;

        // Positions grow only in the positive direction, so the controller is taken as the minimum
        // corner.
        for (int dy = 0; dy < sizeY; dy++) {
            for (int dx = 0; dx < sizeX; dx++) {
                for (int dz = 0; dz < sizeZ; dz++) {
                    positions.add(controllerPos.offset(dx, dy, dz));
                }
            }
        }

        return positions;
    }

    /**
     * Calculates the mass of all contents combined in this multiblock structure.
     */
    public static double getTotalInventoryMass(BlockEntity controller) {
        // A null controller contributes no mass.
        if (controller == null) return 0;
        return ModdedInventoryHelper.calculateMass(controller);
    }

    /**
     * Marks neighboring multiblock block entities as changed.
     * This covers both Item Vaults and Fluid Tanks.
     */
    public static void notifyNeighbors(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = pos.relative(dir);
            BlockEntity neighborBE = level.getBlockEntity(neighborPos);
            if (isCreateMultiblock(neighborBE)) {
                level.blockEntityChanged(neighborPos);
            }
        }
    }

    /**
     * Calculates the geometric center of the multiblock as the average of its block positions.
     */
    public static Vector3dc getMultiblockGeometricCenter(BlockEntity controller) {
        // A null controller gives the origin rather than a block position.
        if (controller == null) return new Vector3d(0, 0, 0);

        List<BlockPos> positions = getAllPositions(controller);
        if (positions.isEmpty()) {
            BlockPos pos = controller.getBlockPos();
            return new Vector3d(pos.getX(), pos.getY(), pos.getZ());
        }

        // This averages block corner coordinates, not block centres: two blocks at x = 0 and x = 1
        // average to x = 0.5.
        double sumX = 0, sumY = 0, sumZ = 0;
        for (BlockPos p : positions) {
            sumX += p.getX();
            sumY += p.getY();
            sumZ += p.getZ();
        }

        int count = positions.size();
        // Return the average position
        return new Vector3d(sumX / count, sumY / count, sumZ / count);
    }
}
