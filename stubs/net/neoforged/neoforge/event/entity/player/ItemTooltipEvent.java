// Stand-in for NeoForge 21.1: posted when an item stack's tooltip is built; listeners add lines.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;
import org.jetbrains.annotations.Nullable;

public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final List<Component> toolTip;
    private final Item.TooltipContext context;

    /**
     * Player and flags are dropped, unlike NeoForge's event, which offers them through getEntity
     * and getFlags.
     */
    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list, TooltipFlag flags, Item.TooltipContext context) {
        this.itemStack = itemStack;
        this.toolTip = list;
        this.context = context;
    }

    public ItemStack getItemStack() { return itemStack; }

    public List<Component> getToolTip() { return toolTip; }

    public Item.TooltipContext getContext() { return context; }
}
