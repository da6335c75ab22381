// Stand-in for Minecraft 1.21.1: a list tag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public int size() { return list.size(); }

    public boolean add(Tag tag) { return list.add(tag); }

    public Tag get(int index) { return list.get(index); }

    /** Answers an empty compound where the element is missing or not a compound. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The type of the elements, or 0 for an empty list. */
    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public Tag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override public String getAsString() { return list.toString(); }
    @Override public boolean equals(Object o) { return o instanceof ListTag t && t.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
}
