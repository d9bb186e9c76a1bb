// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, written from this project's calls; not the real class.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, both when saved and in toString; Minecraft's compound keeps
     * its keys in a hash map, so nothing should rely on that order.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new ValueTag(ValueTag.INT, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new ValueTag(ValueTag.LONG, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new ValueTag(ValueTag.DOUBLE, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new ValueTag(ValueTag.STRING, value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ValueTag(ValueTag.BYTE, (byte) (value ? 1 : 0)));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        int[] parts = {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
        tags.put(key, new ValueTag(ValueTag.INT_ARRAY, parts));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ValueTag v && v.id == ValueTag.INT_ARRAY && ((int[]) v.value).length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID stored under " + key);
        int[] p = (int[]) ((ValueTag) tags.get(key)).value;
        return new UUID((long) p[0] << 32 | (p[1] & 0xFFFFFFFFL), (long) p[2] << 32 | (p[3] & 0xFFFFFFFFL));
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /**
     * The type must match exactly here; Minecraft also treats type 99 as any numeric tag, which
     * gives false in this stub.
     */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof Number n ? n : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof ValueTag v && v.id == ValueTag.STRING ? (String) v.value : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // An empty list, or one whose elements are of the asked type, is handed out itself.
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type)) return list;
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    // For the host's player files (E): the keys and their tags as stored.
    public java.util.Set<String> getAllKeys() {
        return tags.keySet();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
