// Stand-in for Minecraft's net.minecraft.nbt.ListTag (see README: stubs/).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A list of tags of one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    /**
     * set and remove are not overridden, so AbstractList makes both throw; the real ListTag
     * supports them.
     */
    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    @Override public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
    }

    private void accept(Tag tag) {
        if (type != 0 && tag.getId() != type && !list.isEmpty())
            throw new UnsupportedOperationException("this list holds tags of type " + type + ", not " + tag.getId());
        type = tag.getId();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
