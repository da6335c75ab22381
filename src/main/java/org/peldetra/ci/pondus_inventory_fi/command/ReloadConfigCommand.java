package org.peldetra.ci.pondus_inventory_fi.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;

/**
 * Registers the {@code /pondus reload} command.
 * <p>
 * Reloads the configuration without restarting the server.
 */
public class ReloadConfigCommand {

    /**
     * Registers {@code /pondus reload} into the provided dispatcher.
     * <p>
     * On success, reports the number of registered blocks, items, and fluids before
     * and after the reload. On failure, sends an error message to the command source.
     *
     * @param dispatcher the command dispatcher to register into
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // This adds a second "pondus" literal, which merges with the one from PopulateCommand. The
        // permission requirement is repeated here so reload is gated at the same level.
        dispatcher.register(
                Commands.literal("pondus")
                        .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("reload")
                                .executes(ctx -> {
                                    try {
                                        // Sizes are taken before reloading so the reply can show
                                        // before and after counts side by side.
                                        int beforeBlocks = MassRegistry.getAllBlocks().size();
                                        int beforeItems = MassRegistry.getAllItems().size();
                                        int beforeFluids = MassRegistry.getAllFluids().size();

                                        // Any exception thrown while reloading, checked or
                                        // unchecked, is caught below and reported instead of
                                        // propagating.
                                        PondusInventoryFI.CONFIG.reload();

                                        int afterBlocks = MassRegistry.getAllBlocks().size();
                                        int afterItems = MassRegistry.getAllItems().size();
                                        int afterFluids = MassRegistry.getAllFluids().size();

                                        // The before and after counts are assigned once, so the
                                        // lambda can capture them directly.
                                        ctx.getSource().sendSuccess(() -> Component.translatable(
                                                "command.pondus.reload.success",
                                                beforeBlocks, afterBlocks, beforeItems, afterItems, beforeFluids, afterFluids
                                        ), false);
                                        return 1;
                                    } catch (Exception e) {
                                        // The reply carries only the exception message, while the
                                        // full stack trace goes to the log.
                                        ctx.getSource().sendFailure(Component.translatable("command.pondus.reload.failed", e.getMessage()));
                                        PondusInventoryFI.LOGGER.error("[Pondus] Reload command failed", e);
                                        return 0;
                                    }
                                })
                        )
        );
    }
}
