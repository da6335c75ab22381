package org.peldetra.ci.pondus_inventory_fi.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.FluidMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.ItemMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;

/**
 * Registers the {@code /pondus populate} command.
 * <p>
 * Scans all installed blocks, items, and fluids and adds a mass entry for any
 * that are not yet registered in the mass registry. The config is automatically saved.
 * <p>
 * The command accepts optional arguments to override the default values for
 * blocks, items, and fluids. If an argument is omitted, the built-in default is used.
 */
public class PopulateCommand {

    /** Default fallback mass for newly discovered blocks. */
    private static final double DEFAULT_BLOCK_MASS = 0.5;
    /** Default fallback mass per stack for newly discovered items. */
    private static final double DEFAULT_ITEM_MASS = 0.01;
    /** Default fallback mass per bucket for newly discovered fluids. */
    private static final double DEFAULT_FLUID_MASS = 1.0;

    /**
     * Registers {@code /pondus populate [block_mass item_mass fluid_mass]}.
     *
     * @param dispatcher the command dispatcher to register into
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both commands register a root "pondus" literal, and Brigadier merges children under an
        // existing literal of the same name, so populate and reload end up as siblings. Permission
        // level 2 is required for the whole subtree.
        var root = Commands.literal("pondus")
                .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS));

        // Arguments are positional: item_mass can only follow block_mass, and fluid_mass can only
        // follow both. Any omitted trailing value falls back to its default. doubleArg(0.0)
        // rejects negative masses at parse time.
        root.then(Commands.literal("populate")
                .executes(ctx -> executePopulate(ctx.getSource(), DEFAULT_BLOCK_MASS, DEFAULT_ITEM_MASS, DEFAULT_FLUID_MASS))
                .then(Commands.argument("block_mass", DoubleArgumentType.doubleArg(0.0))
                        .executes(ctx -> executePopulate(
                                ctx.getSource(),
                                DoubleArgumentType.getDouble(ctx, "block_mass"),
                                DEFAULT_ITEM_MASS,
                                DEFAULT_FLUID_MASS
                        ))
                        .then(Commands.argument("item_mass", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> executePopulate(
                                        ctx.getSource(),
                                        DoubleArgumentType.getDouble(ctx, "block_mass"),
                                        DoubleArgumentType.getDouble(ctx, "item_mass"),
                                        DEFAULT_FLUID_MASS
                                ))
                                .then(Commands.argument("fluid_mass", DoubleArgumentType.doubleArg(0.0))
                                        .executes(ctx -> executePopulate(
                                                ctx.getSource(),
                                                DoubleArgumentType.getDouble(ctx, "block_mass"),
                                                DoubleArgumentType.getDouble(ctx, "item_mass"),
                                                DoubleArgumentType.getDouble(ctx, "fluid_mass")
                                        ))
                                )
                        )
                ));

        dispatcher.register(root);
    }

    /**
     * Executes the populate logic: iterates all registered blocks, items, and fluids,
     * skipping those already present in the mass registry. Missing entries are added
     * via the MassRegistry static methods. After scanning, the configuration is saved.
     *
     * @param src       the command source (player or console)
     * @param blockMass default fallback mass for missing blocks
     * @param itemMass  default fallback mass per stack for missing items
     * @param fluidMass default fallback mass per bucket for missing fluids
     * @return 1 on success, 0 on failure
     */
    private static int executePopulate(CommandSourceStack src, double blockMass, double itemMass, double fluidMass) {

        // The false argument keeps this message from being broadcast to other operators.
        src.sendSuccess(() -> Component.translatable("command.pondus.populate.scanning"), false);

        int addedBlocks = 0, skippedBlocks = 0;
        int addedItems = 0, skippedItems = 0;
        int addedFluids = 0, skippedFluids = 0;

        // --- Blocks ---
        for (var block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // Air is skipped so it never receives a mass entry.
            if (id == null || (id.getNamespace().equals("minecraft") && id.getPath().equals("air"))) continue;

            // Only blocks without a registered mass get an entry, so existing config values are
            // never overwritten. The lookup uses the default block state only.
            if (MassRegistry.getBlockMass(block, block.defaultBlockState()) == null) {
                String idStr = id.toString();
                // The mass is stored as an expression string, e.g. 0.5 becomes "0.5". The
                // inventory multiplier is 1.0 and container mass is included.
                BlockMassEntry entry = new BlockMassEntry(idStr, String.valueOf(blockMass), 1.0, true);
                MassRegistry.registerBlock(idStr, entry);
                addedBlocks++;
            } else {
                skippedBlocks++;
            }
        }

        // --- Items (those sharing an id with a block are skipped) ---
        for (var item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null) continue;
            // Items whose id is also a block id, such as block items and minecraft:air, get no
            // item entry here.
            if (BuiltInRegistries.BLOCK.containsKey(id)) continue;

            if (MassRegistry.getItemMass(item) == null) {
                String idStr = id.toString();
                // per_stack is true, so the mass scales with count: 0.01 per item gives 0.64 for a
                // stack of 64.
                ItemMassEntry entry = new ItemMassEntry(idStr, String.valueOf(itemMass), true);
                MassRegistry.registerItem(idStr, entry);
                addedItems++;
            } else {
                skippedItems++;
            }
        }

        // --- Fluids ---
        for (var fluid : BuiltInRegistries.FLUID) {
            ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
            if (id == null) continue;
            // The empty fluid placeholder is skipped. Its lookup is repeated on every iteration.
            if (fluid.isSame(BuiltInRegistries.FLUID.get(ResourceLocation.tryParse("minecraft:empty")))) continue;

            if (MassRegistry.getFluidMass(fluid) == null) {
                String idStr = id.toString();
                FluidMassEntry entry = new FluidMassEntry(idStr, String.valueOf(fluidMass));
                MassRegistry.registerFluid(idStr, entry);
                addedFluids++;
            } else {
                skippedFluids++;
            }
        }

        // --- Save ---
        try {
            // The register calls above have already run, and a failed save does not undo them.
            // Only the reply and the return value report the failure.
            PondusInventoryFI.CONFIG.save();
            // The lambda can only capture effectively final locals, and the counters were mutated
            // in the loops, so copies are taken.
            int finalAddedBlocks = addedBlocks, finalAddedItems = addedItems, finalAddedFluids = addedFluids;
            int finalSkippedBlocks = skippedBlocks, finalSkippedItems = skippedItems, finalSkippedFluids = skippedFluids;
            src.sendSuccess(() -> Component.translatable(
                    "command.pondus.populate.success",
                    finalAddedBlocks, blockMass, finalAddedItems, itemMass, finalAddedFluids, fluidMass,
                    finalSkippedBlocks, finalSkippedItems, finalSkippedFluids
            ), false);
        } catch (Exception e) {
            // Returning 0 tells Brigadier the command failed.
            src.sendFailure(Component.translatable("command.pondus.populate.save_failed", e.getMessage()));
            PondusInventoryFI.LOGGER.error("Failed to save config after populate", e);
            return 0;
        }

        return 1;
    }
}
