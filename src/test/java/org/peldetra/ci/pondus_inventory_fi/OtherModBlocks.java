/*
 * Registers a block together with a block entity type under one ID. Each block entity built for it
 * is a Storage, which writes its item list in the layout its type ID selects. PRESET maps
 * positions to tags, and a Storage copies the tag for its position when it is constructed. The
 * preset therefore has to be stored before the block is placed, and later changes to PRESET do not
 * reach block entities that already exist.
 */
package org.peldetra.ci.pondus_inventory_fi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Blocks of other mods (TFC, FirmaLife, Create) registered as those mods register them, each with a
 * block entity that saves its items in that mod's layout. Data preset for a position (as Create's
 * connectivity sets a vault part's controller) is loaded when the block entity is made there.
 */
final class OtherModBlocks {
    /**
     * Static and shared by every caller; entries stay until they are removed.
     */
    static final Map<BlockPos, CompoundTag> PRESET = new HashMap<>();

    static Block register(String id) {
        // A one-element array, because both the block's newBlockEntity and the type's factory need
        // the type, which exists only after the block is registered; the lambdas read it later
        // through the array.
        BlockEntityType<?>[] type = new BlockEntityType<?>[1];
        class ModBlock extends Block implements EntityBlock {
            ModBlock() {
                super(BlockBehaviour.Properties.of());
            }

            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return new Storage(type[0], pos, state);
            }
        }
        Block block = Registry.register(BuiltInRegistries.BLOCK, id, new ModBlock());
        // build(null) passes no data-fixer type.
        type[0] = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, BlockEntityType.Builder.of((p, s) -> new Storage(type[0], p, s), block).build(null));
        return block;
    }

    static class Storage extends BlockEntity {
        final List<ItemStack> items = new ArrayList<>();
        FluidStack fluid = FluidStack.EMPTY;
        final CompoundTag data;

        Storage(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
            // Copied, so the block entity's changes never reach the preset; when nothing is
            // preset, it starts with an empty tag.
            data = PRESET.getOrDefault(pos, new CompoundTag()).copy();
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            // Preset keys are written first, so an item key written afterwards replaces a preset
            // key with the same name.
            data.getAllKeys().forEach(key -> tag.put(key, data.get(key).copy()));
            ListTag list = new ListTag();
            for (ItemStack stack : items) {
                CompoundTag item = new CompoundTag();
                // Only the ID and count are saved for each stack.
                item.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                item.putInt("count", stack.getCount());
                list.add(item);
            }
            CompoundTag inventory = new CompoundTag();
            inventory.put("Items", list);
            // tfc:ingot_pile stores the bare list under "stacks", create:item_vault wraps it as
            // Inventory.Items, and every other type as inventory.Items.
            switch (BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(getType()).toString()) {
                case "tfc:ingot_pile" -> tag.put("stacks", list);
                case "create:item_vault" -> tag.put("Inventory", inventory);
                default -> tag.put("inventory", inventory);
            }
        }
    }

    private OtherModBlocks() {}
}
