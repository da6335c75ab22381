// Stand-in for Minecraft 1.21.1: an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The block item of each block, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Holder.Reference<Item> builtInRegistryHolder = new Holder.Reference<>(this);

    public Item(Item.Properties properties) {
    }

    @Override
    public Item asItem() { return this; }

    @Deprecated
    public Holder.Reference<Item> builtInRegistryHolder() { return builtInRegistryHolder; }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + (id == null ? "unregistered" : id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class Properties {
    }

    /** What a tooltip is built with; the stand-in needs no registries for it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
