package org.peldetra.ci.pondus_inventory_fi.mass;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

/**
 * Optional compatibility layer for Create mod's Item Vault.
 * Uses reflection so there is NO compile-time dependency on Create.
 * All methods are safe no-ops when Create is not installed.
 */
public class CreateCompat {

    /**
     * Read once when the class loads; the mod list must already be filled in by then.
     */
    private static final boolean CREATE_LOADED = ModList.get().isLoaded("create");

    // Cached reflection handles
    private static Class<?> vaultClass = null;
    private static Method getControllerMethod = null;

    static {
        if (CREATE_LOADED) {
            try {
                // Looked up by name so Create is never needed to compile. If only the method
                // lookup fails, vaultClass stays set: isItemVault still works and getController
                // returns null through its catch.
                vaultClass = Class.forName("com.simibubi.create.content.logistics.item.vault.ItemVaultBlockEntity");
                getControllerMethod = vaultClass.getMethod("getControllerBE");
            } catch (Exception ignored) {
                // Reflection failed, compat stays disabled
            }
        }
    }

    /**
     * Returns true if the given BlockEntity is an instance of Create's ItemVaultBlockEntity.
     */
    public static boolean isItemVault(BlockEntity be) {
        // isInstance is false for null, so a missing block entity is never a vault.
        return CREATE_LOADED && vaultClass != null && vaultClass.isInstance(be);
    }

    /**
     * Returns the controller BlockEntity for a vault block.
     * Returns null if the BE is not a vault, Create is not loaded or the lookup fails.
     */
    public static BlockEntity getController(BlockEntity be) {
        if (!isItemVault(be)) return null;
        try {
            return (BlockEntity) getControllerMethod.invoke(be);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the number of blocks in a multi-block vault structure.
     * Reads the 'Size' and 'Length' NBT tags from the controller.
     */
    public static int getVaultBlockCount(BlockEntity controller) {
        // Any failure, including a null level, counts the vault as a single block.
        if (controller == null) return 1;
        try {
            CompoundTag tag = controller.saveWithFullMetadata(controller.getLevel().registryAccess());
            int size = tag.contains("Size") ? tag.getInt("Size") : 1;
            int length = tag.contains("Length") ? tag.getInt("Length") : 1;
            // Size is squared for the cross-section: Size 3, Length 2 gives 3*3*2 = 18. A stored 0
            // is not clamped and gives 0.
            return (size * size) * length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Marks neighboring vault block entities as changed.
     */
    public static void notifyNeighbors(Level level, BlockPos pos) {
        // Only the six face neighbours are checked; other neighbours are left as they are.
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = pos.relative(dir);
            BlockEntity neighborBE = level.getBlockEntity(neighborPos);
            if (isItemVault(neighborBE)) {
                level.blockEntityChanged(neighborPos);
            }
        }
    }
}
