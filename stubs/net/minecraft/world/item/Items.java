// Stand-in for Minecraft 1.21.1: a little vanilla item content, with the "c:ingots" and "minecraft:logs" item tags.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Minecraft keeps this key in ItemTags, not Items.
     */
    public static final TagKey<Item> LOGS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("logs"));
    public static final TagKey<Item> INGOTS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "ingots"));

    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item STICK = register("stick");
    public static final Item APPLE = register("apple");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");

    static {
        // Bound here in code; Minecraft fills item tags from data packs as they load.
        BuiltInRegistries.ITEM.addToTag(INGOTS, IRON_INGOT, GOLD_INGOT);
        BuiltInRegistries.ITEM.addToTag(LOGS, OAK_LOG);
    }

    private static Item registerBlock(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id) {
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }

    /** Loads this class, which registers its items. */
    public static void bootstrap() {}

    private Items() {}
}
