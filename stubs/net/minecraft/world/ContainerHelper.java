// Stand-in for Minecraft 1.21.1: helpers for slot lists.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).isEmpty() && amount > 0
                ? stacks.get(slot).split(amount) : ItemStack.EMPTY;
    }

    /** Writes the non-empty slots under "Items", each with its slot, id and count. */
    public static CompoundTag saveAllItems(CompoundTag tag, List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (stack.isEmpty()) continue;
            CompoundTag item = new CompoundTag();
            // Stored as an int, where Minecraft stores the slot as a byte.
            item.putInt("Slot", i);
            // Only id and count are written; Minecraft also writes the stack's components.
            item.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
            item.putInt("count", stack.getCount());
            list.add(item);
        }
        tag.put("Items", list);
        return tag;
    }

    private ContainerHelper() {}
}
