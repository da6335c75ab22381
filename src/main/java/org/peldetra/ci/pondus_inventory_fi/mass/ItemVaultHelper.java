/*
 * Identifies vault block entities by their registered type id and reads the vault's shape from its
 * saved NBT: the controller position, "Size" and "Length". getController turns any part into the
 * controller block entity, and getBlockCount and getAllPositions read that controller to size the
 * multiblock or list its blocks. Any block entity that is not a vault counts as a single block at
 * its own position, and mass totals are handed to ModdedInventoryHelper.calculateMass.
 */
package org.peldetra.ci.pondus_inventory_fi.mass;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

public class ItemVaultHelper {

    private static final String VAULT_ID = "create:item_vault";

    /**
     * Compares the registry key of the entity's type as a string; Objects.toString turns a missing
     * key into "null", which never equals the vault id, so unregistered types give false.
     */
    public static boolean isItemVault(@Nullable BlockEntity be) {
        if (be == null) return false;
        ResourceLocation id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        return VAULT_ID.equals(Objects.toString(id));
    }

    @Nullable
    public static BlockEntity getController(BlockEntity anyPart) {
        if (!isItemVault(anyPart)) return null;
        Level level = anyPart.getLevel();
        if (level == null) return null;

        // A full save of the part's state is made on each call just to read the Controller
        // position from it.
        CompoundTag tag = anyPart.saveWithoutMetadata(level.registryAccess());

        if (tag.contains("Controller")) {
            BlockPos controllerPos = NbtUtils.readBlockPos(tag, "Controller").orElse(null);
            // With a readable Controller position the block entity found there is returned, which
            // is null when that position holds no block entity.
            if (controllerPos != null) {
                return level.getBlockEntity(controllerPos);
            }
        }

        // A vault part without a Controller entry is treated as its own controller.
        return anyPart;
    }

    /**
     * Counts Size squared times Length, e.g. Size 3 and Length 4 gives 36; a missing key reads as
     * 0, so the count is 0, while a non-vault counts as one block.
     */
    public static int getBlockCount(BlockEntity controller) {
        if (!isItemVault(controller)) return 1;
        var tag = controller.saveWithoutMetadata(controller.getLevel().registryAccess());
        int radius = tag.getInt("Size");
        int length = tag.getInt("Length");
        return radius * radius * length;
    }

    public static List<BlockPos> getAllPositions(BlockEntity controller) {
        List<BlockPos> positions = new ArrayList<>();
        if (!isItemVault(controller)) {
            positions.add(controller.getBlockPos());
            return positions;
        }

        Level level = controller.getLevel();
        var tag = controller.saveWithoutMetadata(level.registryAccess());
        int radius = tag.getInt("Size");
        int length = tag.getInt("Length");
        BlockPos controllerPos = controller.getBlockPos();

        // Determine orientation
        BlockState state = controller.getBlockState();
        Direction.Axis axis = state.getValue(BlockStateProperties.HORIZONTAL_AXIS);

        // Walks Size by Size by Length positions from the controller in positive directions only,
        // with y indexing the length and x and z the cross-section; on the Z axis the length runs
        // along world z and the cross-section spans world x and y, otherwise the length runs along
        // world x, e.g. Size 2 and Length 3 on Z give 12 positions from offset (0,0,0) to (1,1,2).
        for (int y = 0; y < length; y++) {
            for (int x = 0; x < radius; x++) {
                for (int z = 0; z < radius; z++) {
                    BlockPos pos;
                    if (axis == Direction.Axis.Z) {
                        pos = controllerPos.offset(x, z, y);
                    } else {
                        pos = controllerPos.offset(y, x, z);
                    }
                    positions.add(pos);
                }
            }
        }
        return positions;
    }

    /**
     * Null yields 0; otherwise the total covers items read by capability or NBT and fluids read by
     * capability.
     */
    public static double calculateTotalInventoryMass(BlockEntity controller) {
        if (controller == null) {
            return 0;
        }

        return ModdedInventoryHelper.calculateMass(controller);
    }
}
