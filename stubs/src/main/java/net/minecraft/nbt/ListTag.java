// Stand-in for Minecraft's net.minecraft.nbt.ListTag, written from this project's calls; not the real class.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public byte getId() {
        return 9;
    }

    byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : items) copy.items.add(tag.m_6426_());
        return copy;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private void check(Tag tag) {
        if (tag == null) throw new NullPointerException("null tag in list");
        if (!items.isEmpty() && tag.getId() != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType());
        }
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        // With a single element, a tag of any type may replace it here; Minecraft's list keeps its
        // element type and throws.
        if (items.size() > 1) check(tag);
        return items.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        items.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
