// Stand-in helper for Minecraft's leaf NBT tags (byte, int, long, double, string, int array), written for
// this project's calls; not a real class.
package net.minecraft.nbt;

import java.util.Arrays;

final class ValueTag implements Tag {
    static final byte BYTE = 1;
    static final byte INT = 3;
    static final byte LONG = 4;
    static final byte DOUBLE = 6;
    static final byte STRING = 8;
    static final byte INT_ARRAY = 11;

    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return id == INT_ARRAY ? new ValueTag(id, ((int[]) value).clone()) : this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValueTag other) || other.id != id) return false;
        return id == INT_ARRAY ? Arrays.equals((int[]) value, (int[]) other.value) : value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return id == INT_ARRAY ? Arrays.hashCode((int[]) value) : value.hashCode();
    }

    @Override
    public String toString() {
        return switch (id) {
            case BYTE -> value + "b";
            case LONG -> value + "L";
            case DOUBLE -> value + "d";
            // Strings always go in double quotes here; Minecraft switches to single quotes when
            // the text holds a double quote and no single quote.
            case STRING -> "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            case INT_ARRAY -> "[I;" + String.join(",", Arrays.stream((int[]) value).mapToObj(String::valueOf).toList()) + "]";
            default -> String.valueOf(value);
        };
    }
}
