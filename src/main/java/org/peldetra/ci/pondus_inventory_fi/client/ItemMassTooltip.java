/*
 * Adds mass lines to item tooltips on the client, controlled by two flags in PondusClientConfig.
 * The item line comes from the registry entry for the stack, scaled by its count and a "power"
 * custom-data ratio. The block line appears only for block items and uses the block's default
 * state.
 */
package org.peldetra.ci.pondus_inventory_fi.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.config.BlockMassEntry;
import org.peldetra.ci.pondus_inventory_fi.config.ItemMassEntry;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;

@EventBusSubscriber(modid = PondusInventoryFI.MODID, value = Dist.CLIENT)
public class ItemMassTooltip {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // With both flags off there is nothing to add, so the handler returns before touching the
        // stack.
        if (!PondusClientConfig.INSTANCE.SHOW_MASS_IN_TOOLTIP.get() &&
                !PondusClientConfig.INSTANCE.SHOW_BLOCK_MASS_IN_TOOLTIP.get()) return;

        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;

        if (PondusClientConfig.INSTANCE.SHOW_MASS_IN_TOOLTIP.get()) {
            ItemMassEntry entry = MassRegistry.getItemMass(stack);
            if (entry != null) {
                // A stack without a "power" value is passed 1.0 as the default ratio.
                double powerRatio = InventoryMassCalculator.getCustomDataValue(stack, "power", 1.0);
                double mass = entry.getMass(stack.getCount(), powerRatio);

                // String.format uses the default locale, so the decimal separator can differ
                // between players; 3.14159 shows as 3.14 here.
                Component line = Component.translatable("pondus.tooltip.mass", String.format("%.2f", mass))
                        .withStyle(ChatFormatting.GRAY);

                // Holding Shift replaces the short line with a detailed one giving total mass,
                // per-item mass to four decimals, and the stack count.
                if (Screen.hasShiftDown()) {
                    line = Component.translatable("pondus.tooltip.mass.detailed",
                            String.format("%.2f", mass),
                            String.format("%.4f", entry.getMass(1, powerRatio)),
                            stack.getCount())
                            .withStyle(ChatFormatting.DARK_GRAY);
                }
                event.getToolTip().add(line);
            }
        }

        if (PondusClientConfig.INSTANCE.SHOW_BLOCK_MASS_IN_TOOLTIP.get() &&
                stack.getItem() instanceof BlockItem blockItem) {

            Block block = blockItem.getBlock();
            BlockState defaultState = block.defaultBlockState();

            // Block mass ignores stack count and any placed state: the default state is looked up
            // and its base mass is shown.
            BlockMassEntry blockEntry = MassRegistry.getBlockMass(block, defaultState);

            if (blockEntry != null) {
                double blockMass = blockEntry.getBaseMass();
                Component blockLine = Component.translatable("pondus.tooltip.block_mass", String.format("%.2f", blockMass))
                        .withStyle(ChatFormatting.DARK_GRAY);
                event.getToolTip().add(blockLine);
            }
        }
    }
}
