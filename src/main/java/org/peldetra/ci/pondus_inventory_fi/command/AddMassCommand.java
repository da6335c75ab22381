/*
 * Registers the gamemaster-only pondus mass and pondus sync commands. The mass subcommands turn a
 * non-negative number into a plain decimal string, store it as a block, item, tag or fluid entry
 * in MassRegistry, and then save the config at once. The target comes from the command arguments,
 * the held main-hand item, or the block under the player's crosshair. Sync empties
 * InventoryMassCache and rebuilds the mass tracker of every sub-level in the current level. Each
 * handler returns 1 on success and 0 after sending a failure message.
 */
package org.peldetra.ci.pondus_inventory_fi.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.math.BigDecimal;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.FluidMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.ItemMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;

/**
 * All mass-related custom command registrations.
 */
public class AddMassCommand {

    /**
     * Permission level 2 gates the whole tree; Brigadier merges this root with any other
     * registration of the same pondus literal, so subcommands registered elsewhere sit beside
     * these.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // --- Base mass command ---
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("pondus")
                .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS));

        // doubleArg(0.0) rejects negative values at parse time, so every handler sees mass >= 0.
        // The bare form pondus mass <value> passes a null forceType and lets executeAuto choose
        // between the held item and the targeted block; block, item, tag and fluid name the target
        // explicitly, and only block accepts an extra storage modifier.
        root.then(Commands.literal("mass")
                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0))
                        .then(Commands.literal("block")
                                .executes(ctx -> executeAuto(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "value"), "block"))
                                .then(Commands.argument("storage_modifier", DoubleArgumentType.doubleArg(0.0))
                                        .executes(ctx -> executeBlockWithModifier(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "value"), DoubleArgumentType.getDouble(ctx, "storage_modifier")))
                                )
                        )
                        .then(Commands.literal("item")
                                .executes(ctx -> executeAuto(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "value"), "item"))
                        )
                        .then(Commands.literal("tag")
                                .then(Commands.argument("tag_id", StringArgumentType.greedyString())
                                        .executes(ctx -> executeTag(
                                                ctx.getSource(),
                                                DoubleArgumentType.getDouble(ctx, "value"),
                                                StringArgumentType.getString(ctx, "tag_id")))
                                )
                        )
                        .then(Commands.literal("fluid")
                                .then(Commands.argument("fluid_id", ResourceLocationArgument.id())
                                        .executes(ctx -> executeFluid(
                                                ctx.getSource(),
                                                DoubleArgumentType.getDouble(ctx, "value"),
                                                ResourceLocationArgument.getId(ctx, "fluid_id").toString()))
                                )
                        )
                        .executes(ctx -> executeAuto(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "value"), null))
                )
        );

        // --- Sync command ---
        root.then(Commands.literal("sync")
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    ServerLevel level = src.getLevel();
                    if (level == null) {
                        src.sendFailure(Component.translatable("command.pondus.sync.no_level"));
                        return 0;
                    }
                    ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
                    if (container == null) {
                        src.sendFailure(Component.translatable("command.pondus.sync.no_container"));
                        return 0;
                    }
                    // The cache is emptied before any tracker is rebuilt, so every rebuild below
                    // runs against an empty cache rather than values held from before the command.
                    InventoryMassCache.clear();
                    int updated = 0;
                    for (ServerSubLevel subLevel : container.getAllSubLevels()) {
                        subLevel.buildMassTracker();
                        // The reported count is the number of sub-levels visited, not the number
                        // whose mass changed.
                        updated++;
                    }
                    final int finalUpdated = updated;
                    src.sendSuccess(() -> Component.translatable("command.pondus.sync.success", finalUpdated), false);
                    return 1;
                })
        );

        dispatcher.register(root);
    }

    private static int executeBlockWithModifier(CommandSourceStack src, double mass, double storageModifier) {
        var player = src.getPlayer();
        if (player == null) {
            src.sendFailure(Component.translatable("command.pondus.mass.player_only"));
            return 0;
        }

        // Raycast of up to 5 blocks at partial tick 1.0 that ignores fluids, so looking at water
        // hits the block behind it or misses.
        var hit = player.pick(5.0D, 1.0F, false);
        if (hit.getType() != HitResult.Type.BLOCK) {
            src.sendFailure(Component.translatable("command.pondus.mass.look_at_block"));
            return 0;
        }

        var pos = ((BlockHitResult) hit).getBlockPos();
        var state = player.level().getBlockState(pos);
        var block = state.getBlock();
        if (block == Blocks.AIR) {
            src.sendFailure(Component.translatable("command.pondus.mass.look_at_block"));
            return 0;
        }

        // The registry key in namespace:path form, for example minecraft:stone, is both the stored
        // id and the key the entry is registered under.
        final String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        // BigDecimal.valueOf goes through Double.toString and toPlainString removes any exponent,
        // so 1.0E-7 is stored as 0.00000010 and 2.5 as 2.5.
        final String massStr = BigDecimal.valueOf(mass).toPlainString();
        // Here the storage modifier comes from the command instead of the 1.0 used by the other
        // block paths; every block and item entry created by these commands passes true as its
        // last argument.
        MassRegistry.registerBlock(id, new BlockMassEntry(id, massStr, storageModifier, true));
        PondusInventoryFI.CONFIG.save();
        src.sendSuccess(() -> Component.translatable("command.pondus.mass.block_success_modifier", id, massStr, storageModifier), false);
        return 1;
    }

    /**
     * forceType is null, item or block. Null with a full hand registers the held item, and null
     * with an empty hand falls through to the targeted block. Block always uses the target, and
     * item always uses the hand.
     */
    private static int executeAuto(CommandSourceStack src, double mass, String forceType) {
        var player = src.getPlayer();
        if (player == null) {
            src.sendFailure(Component.translatable("command.pondus.mass.player_only"));
            return 0;
        }

        boolean forceItem = "item".equals(forceType);
        boolean forceBlock = "block".equals(forceType);

        // Check held item
        var held = player.getMainHandItem();
        // The block branch runs unless the item form was chosen, and then only when block is
        // forced or the hand is empty; with item forced and an empty hand, control reaches the
        // hold_item failure below.
        if (!forceItem && (forceBlock || held.isEmpty())) {
            // Check what they're looking at (raycast 5 blocks)
            var hit = player.pick(5.0D, 1.0F, false);
            // A miss gets a message that names both options, because the player could also have
            // held an item.
            if (hit.getType() != HitResult.Type.BLOCK) {
                src.sendFailure(Component.translatable("command.pondus.mass.look_at_block_or_item"));
                return 0;
            }
            var pos = ((BlockHitResult) hit).getBlockPos();
            var state = player.level().getBlockState(pos);
            var block = state.getBlock();
            if (block == Blocks.AIR) {
                src.sendFailure(Component.translatable("command.pondus.mass.hold_item_or_look"));
                return 0;
            }
            final String id = BuiltInRegistries.BLOCK.getKey(block).toString();
            final String massStr = BigDecimal.valueOf(mass).toPlainString();
            // The storage modifier defaults to 1.0 on this path; the block <storage_modifier> form
            // sets any other value.
            MassRegistry.registerBlock(id, new BlockMassEntry(id, massStr, 1.0, true));
            PondusInventoryFI.CONFIG.save();
            src.sendSuccess(() -> Component.translatable("command.pondus.mass.block_success", id, massStr), false);
            return 1;
        }

        if (held.isEmpty()) {
            src.sendFailure(Component.translatable("command.pondus.mass.hold_item"));
            return 0;
        }

        final String id = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        final String massStr = BigDecimal.valueOf(mass).toPlainString();
        // Only the item type forms the key, so the count and any data on the held stack make no
        // difference.
        MassRegistry.registerItem(id, new ItemMassEntry(id, massStr, true));
        PondusInventoryFI.CONFIG.save();
        src.sendSuccess(() -> Component.translatable("command.pondus.mass.item_success", id, massStr), false);
        return 1;
    }

    private static int executeTag(CommandSourceStack src, double mass, String tagInput) {
        // The argument is the rest of the line, so an id typed in quotes, as the command once
        // needed, is unquoted first.
        String unquoted = tagInput.length() > 1 && tagInput.startsWith("\"") && tagInput.endsWith("\"")
                ? tagInput.substring(1, tagInput.length() - 1) : tagInput;
        // Normalize: strip leading # if present
        String tagId = unquoted.startsWith("#") ? unquoted.substring(1) : unquoted;
        // tryParse fills in the minecraft namespace when none is given and returns null for
        // characters not allowed in a resource location, so #logs becomes minecraft:logs, while
        // #Logs fails and reports the input as typed.
        var loc = ResourceLocation.tryParse(tagId);
        if (loc == null) {
            src.sendFailure(Component.translatable("command.pondus.mass.invalid_tag", tagInput));
            return 0;
        }
        // The key is rebuilt from the parsed location with a leading #, so the inputs
        // "#minecraft:logs" and logs both end as #minecraft:logs; the same key and mass are then
        // written to both the block and the item tables.
        final String fullTag = "#" + loc;
        final String massStr = BigDecimal.valueOf(mass).toPlainString();

        MassRegistry.registerBlock(fullTag, new BlockMassEntry(fullTag, massStr, 1.0, true));
        MassRegistry.registerItem(fullTag, new ItemMassEntry(fullTag, massStr, true));
        PondusInventoryFI.CONFIG.save();

        src.sendSuccess(() -> Component.translatable("command.pondus.mass.tag_success", fullTag, massStr), false);
        return 1;
    }

    private static int executeFluid(CommandSourceStack src, double mass, String fluidId) {
        // fluidId already comes from ResourceLocationArgument and so carries a namespace; for
        // example, water arrives as minecraft:water.
        var loc = ResourceLocation.tryParse(fluidId);
        if (loc == null) {
            src.sendFailure(Component.translatable("command.pondus.mass.invalid_fluid", fluidId));
            return 0;
        }

        final String massStr = BigDecimal.valueOf(mass).toPlainString();
        // Fluid entries take only the id and the mass string, with no storage modifier and no
        // flag.
        var entry = new FluidMassEntry(fluidId, massStr);
        MassRegistry.registerFluid(fluidId, entry);
        PondusInventoryFI.CONFIG.save();

        src.sendSuccess(() -> Component.translatable("command.pondus.mass.fluid_success", fluidId, massStr), false);
        return 1;
    }
}
