/*
 * Registers a client-side /pondus config command tree that reads or changes the two tooltip flags
 * in PondusClientConfig. Each flag has its own literal node. Given a boolean argument, the node
 * sets the flag, saves the spec and confirms; without one, it reports the current value.
 * ItemMassTooltip reads the flags on every tooltip event, so a change shows on the next tooltip
 * drawn.
 */
package org.peldetra.ci.pondus_inventory_fi.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;

@EventBusSubscriber(modid = PondusInventoryFI.MODID, value = Dist.CLIENT)
public class PondusClientCommands {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The tree is /pondus config showmass [enabled] and /pondus config showblockmass
        // [enabled]; the argument-less executes on each literal handles the status query.
        dispatcher.register(Commands.literal("pondus")
                .then(Commands.literal("config")
                        .then(Commands.literal("showmass")
                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            boolean val = BoolArgumentType.getBool(ctx, "enabled");
                                            PondusClientConfig.INSTANCE.SHOW_MASS_IN_TOOLTIP.set(val);
                                            // Saving right after set writes the new value to the
                                            // client config file so that it survives a restart.
                                            PondusClientConfig.SPEC.save();

                                            Component msg = val
                                                    ? Component.translatable("pondus.command.config.showmass.enabled")
                                                    : Component.translatable("pondus.command.config.showmass.disabled");

                                            // The message is built before the lambda so the
                                            // supplier only returns it; false turns off the admin
                                            // broadcast that sendSuccess can otherwise perform.
                                            ctx.getSource().sendSuccess(() -> msg, false);
                                            // Returning 1 reports one successful execution to
                                            // Brigadier.
                                            return 1;
                                        }))
                                .executes(ctx -> {
                                    boolean current = PondusClientConfig.INSTANCE.SHOW_MASS_IN_TOOLTIP.get();
                                    // The boolean is passed as a translation argument, so the
                                    // status text shows true or false inside the translated
                                    // message.
                                    Component msg = Component.translatable("pondus.command.config.showmass.status", current);

                                    ctx.getSource().sendSuccess(() -> msg, false);
                                    return 1;
                                })
                        )
                        .then(Commands.literal("showblockmass")
                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            boolean val = BoolArgumentType.getBool(ctx, "enabled");
                                            // Mirrors the showmass branch, but for the block-mass
                                            // flag and its own translation keys.
                                            PondusClientConfig.INSTANCE.SHOW_BLOCK_MASS_IN_TOOLTIP.set(val);
                                            PondusClientConfig.SPEC.save();

                                            Component msg = val
                                                    ? Component.translatable("pondus.command.config.showblockmass.enabled")
                                                    : Component.translatable("pondus.command.config.showblockmass.disabled");

                                            ctx.getSource().sendSuccess(() -> msg, false);
                                            return 1;
                                        }))
                                .executes(ctx -> {
                                    boolean current = PondusClientConfig.INSTANCE.SHOW_BLOCK_MASS_IN_TOOLTIP.get();
                                    Component msg = Component.translatable("pondus.command.config.showblockmass.status", current);

                                    ctx.getSource().sendSuccess(() -> msg, false);
                                    return 1;
                                })
                        )
                )
        );
    }
}
