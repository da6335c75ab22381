// Stand-in for Minecraft 1.21.1: a block type.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final Holder.Reference<Block> builtInRegistryHolder = new Holder.Reference<>(this);
    private final BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state holds no property values, so getValue throws for every property,
        // unlike Minecraft, where it carries each property the block declares.
        this.defaultBlockState = new BlockState(this, Map.of());
    }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    @Deprecated
    public Holder.Reference<Block> builtInRegistryHolder() { return builtInRegistryHolder; }

    @Override
    public Item asItem() {
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : Items.AIR;
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + (id == null ? "unregistered" : id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
