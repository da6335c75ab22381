// Stand-in for the Simulated mod's block property tooltip: a block item's tooltip shows its
// block's physics mass, with the number while Shift is held.
package dev.simulated_team.simulated.client;

import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "simulated", value = Dist.CLIENT)
public class BlockPropertiesTooltip {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (event.getItemStack().getItem() instanceof BlockItem blockItem) {
            BlockStateExtension properties = (BlockStateExtension) blockItem.getBlock().defaultBlockState();
            event.getToolTip().add(getMassComponent(properties, blockItem, Screen.hasShiftDown()));
        }
    }

    public static Component getMassComponent(BlockStateExtension properties, BlockItem item, boolean showNumbers) {
        Object value = properties.sable$getProperty(PhysicsBlockPropertyTypes.MASS.get());
        double mass = value instanceof Number number ? number.doubleValue() : 0.0;
        String text = showNumbers ? String.format("%.2f kg", mass) : mass < 1.0 ? "Light" : mass < 10.0 ? "Medium" : "Heavy";
        return Component.literal("Mass: " + text).withStyle(ChatFormatting.GRAY);
    }
}
