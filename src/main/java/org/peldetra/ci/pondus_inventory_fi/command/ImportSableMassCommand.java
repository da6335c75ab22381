/*
 * Adds a gamemaster-only pondus import_external command that copies masses from the Sable physics
 * mod into MassRegistry for registered blocks and items that Pondus has no mass for yet. Sable
 * types are reached only through reflection; they are resolved once, on the first import, and
 * cached in static fields that executeImport checks before scanning. Blocks are scanned before
 * items, so an item that places a block can take the mass Pondus now holds for that block. One
 * config save follows both scans, and the result reports the blocks added, the items added and the
 * entries already known.
 */
package org.peldetra.ci.pondus_inventory_fi.command;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.ItemMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;

/**
 * Reads block and item masses from Sable via reflection and adds those
 * not yet known to Pondus to the Pondus configuration.
 */
public class ImportSableMassCommand {

    // Reflection cache for Sable's Mass PhysicsBlockPropertyType
    private static Object sableMassPropertyType = null;
    /**
     * Called with a BlockState as receiver, so it only works when block states implement Sable's
     * BlockStateExtension.
     */
    private static Method sableGetPropertyMethod = null;
    /**
     * Stays null when the item extension class is absent; the item scan then uses block masses
     * only.
     */
    private static Method sableGetItemPropertyMethod = null;
    /**
     * initialized is set before the attempt, so a failed setup is not retried while the class
     * stays loaded; initFailed records that outcome.
     */
    private static boolean initialized = false;
    private static boolean initFailed = false;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("pondus")
                .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("import_external")
                    .executes(ctx -> executeImport(ctx.getSource()))
                )
        );
    }

    /**
     * Synchronized so that two imports started at once cannot resolve the handles concurrently;
     * every later call returns at once.
     */
    private static synchronized void initSableMassProperty() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> propertyTypeClass = Class.forName("dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes$PhysicsBlockPropertyType");
            
            // Get sable$getProperty method from BlockStateExtension
            Class<?> extClass = Class.forName("dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension");
            sableGetPropertyMethod = extClass.getMethod("sable$getProperty", propertyTypeClass);
            sableGetPropertyMethod.setAccessible(true);

            // Get sable$getProperty method from ItemStackExtension if available
            try {
                // Only ClassNotFoundException is tolerated here; a present class without the
                // expected method throws NoSuchMethodException into the outer catch and fails the
                // whole setup.
                Class<?> itemExtClass = Class.forName("dev.ryanhcode.sable.mixinterface.item_properties.ItemStackExtension");
                sableGetItemPropertyMethod = itemExtClass.getMethod("sable$getProperty", propertyTypeClass);
                sableGetItemPropertyMethod.setAccessible(true);
            } catch (ClassNotFoundException e) {
                // Optional, skip if not found
            }

            // Get PhysicsBlockPropertyTypes.MASS static field
            Class<?> typesClass = Class.forName("dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes");
            Field massField = typesClass.getDeclaredField("MASS");
            massField.setAccessible(true);
            // The receiver is null because MASS is static; the value is a holder that still has to
            // be unwrapped.
            Object registryObject = massField.get(null);
            
            // The holder is unwrapped either as a Supplier or through a public get() method, and
            // the result is the property key passed to every later lookup.
            if (registryObject instanceof Supplier<?> supplier) {
                sableMassPropertyType = supplier.get();
            } else {
                Method getMethod = registryObject.getClass().getMethod("get");
                getMethod.setAccessible(true);
                sableMassPropertyType = getMethod.invoke(registryObject);
            }

            PondusInventoryFI.LOGGER.info("[Pondus] External mod mass importer successfully initialized via reflection");
        } catch (Exception e) {
            PondusInventoryFI.LOGGER.error("[Pondus] Failed to initialize mass reflection bindings", e);
            initFailed = true;
        }
    }

    private static int executeImport(CommandSourceStack src) {
        src.sendSuccess(() -> Component.translatable("command.pondus.import_external.scanning"), false);
        
        initSableMassProperty();
        // A missing handle aborts before any registry is touched, so a failed setup adds nothing.
        if (initFailed || sableMassPropertyType == null || sableGetPropertyMethod == null) {
            src.sendFailure(Component.translatable("command.pondus.import_external.init_failed"));
            return 0;
        }

        int blocksAdded = 0;
        int itemsAdded = 0;
        int skipped = 0;

        // Scan Blocks
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // Operator precedence groups this as null or (namespace minecraft and path air), so
            // among named entries only minecraft:air is excluded.
            if (id == null || id.getNamespace().equals("minecraft") && id.getPath().equals("air")) continue;

            BlockState defaultState = block.defaultBlockState();
            
            // Skip if we already have it registered in Pondus
            if (MassRegistry.getBlockMass(block, defaultState) != null) {
                // Any existing Pondus mass, including one set by command, wins over Sable and is
                // counted as skipped.
                skipped++;
                continue;
            }

            // Read Sable Mass
            double externalMass = 0.0;
            try {
                // Only the default state is read, and other states of the block are not consulted;
                // a thrown call or a non-numeric result leaves externalMass at 0.0, and the block
                // is passed over.
                Object rawMass = sableGetPropertyMethod.invoke(defaultState, sableMassPropertyType);
                if (rawMass instanceof Number number) {
                    externalMass = number.doubleValue();
                }
            } catch (Exception e) {
                // Ignore and continue
            }

            // Zero, negative, NaN and infinite masses are dropped without being counted as
            // skipped, so added plus skipped can be less than the number of registry entries.
            if (externalMass <= 0.0 || Double.isNaN(externalMass) || Double.isInfinite(externalMass)) {
                continue;
            }

            // Register in Pondus
            String idStr = id.toString();
            // String.valueOf keeps Java's double formatting, so 2.5 is stored as 2.5, but 1.0E-4
            // keeps its exponent.
            BlockMassEntry entry = new BlockMassEntry(idStr, String.valueOf(externalMass), 1.0, true);
            MassRegistry.registerBlock(idStr, entry);
            blocksAdded++;
        }

        // Scan Items
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null || id.getNamespace().equals("minecraft") && id.getPath().equals("air")) continue;

            // A fresh stack of one is the only form of the item that is checked, both against
            // Pondus and against Sable.
            ItemStack defaultStack = new ItemStack(item);

            // Skip if we already have it registered in Pondus
            if (MassRegistry.getItemMass(defaultStack) != null) {
                skipped++;
                continue;
            }

            double externalMass = 0.0;
            // 1. Try to get mass from BlockItem's block state
            if (item instanceof BlockItem blockItem) {
                // A block item takes the Pondus mass of its block first; the block loop above has
                // already finished, so its Sable imports were registered before this lookup.
                Block block = blockItem.getBlock();
                BlockState bs = block.defaultBlockState();
                BlockMassEntry foundBlockEntry = MassRegistry.getBlockMass(block, bs);
                if (foundBlockEntry != null) {
                    externalMass = foundBlockEntry.getBaseMass();
                }
            }

            // 2. Try to read Sable Item Mass if available
            if (externalMass <= 0.0 && sableGetItemPropertyMethod != null) {
                try {
                    Object rawMass = sableGetItemPropertyMethod.invoke(defaultStack, sableMassPropertyType);
                    if (rawMass instanceof Number number) {
                        externalMass = number.doubleValue();
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            if (externalMass <= 0.0 || Double.isNaN(externalMass) || Double.isInfinite(externalMass)) {
                continue;
            }

            // Register in Pondus
            String idStr = id.toString();
            ItemMassEntry entry = new ItemMassEntry(idStr, String.valueOf(externalMass), true);
            MassRegistry.registerItem(idStr, entry);
            itemsAdded++;
        }

        // Save configuration
        try {
            // Registry changes were made before this save; if saving throws, they stay in memory
            // and the failure message carries the exception text.
            PondusInventoryFI.CONFIG.save();
            int finalBlocks = blocksAdded;
            int finalItems = itemsAdded;
            int finalSkipped = skipped;
            src.sendSuccess(() -> Component.translatable("command.pondus.import_external.success", finalBlocks, finalItems, finalSkipped), false);
            return 1;
        } catch (Exception e) {
            src.sendFailure(Component.translatable("command.pondus.import_external.save_failed", e.getMessage()));
            PondusInventoryFI.LOGGER.error("Failed to save config after external import", e);
            return 0;
        }
    }
}
