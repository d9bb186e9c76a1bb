// Stand-in for Minecraft's net.minecraft.nbt.NbtIo, written from this project's calls; not the real class.
// Its own simple binary layout inside GZIP; it only has to read back what it wrote.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /**
     * The root compound is written with no name, and every string as a four-byte length plus
     * standard UTF-8; Minecraft writes an empty root name and uses DataOutput's modified UTF-8
     * with a two-byte length, so neither format reads the other.
     */
    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(stream))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(stream))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
            return (CompoundTag) read((byte) 10, in);
        }
    }

    private static void write(Tag tag, DataOutputStream out) throws IOException {
        out.writeByte(tag.getId());
        payload(tag, out);
    }

    private static void payload(Tag tag, DataOutputStream out) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (Map.Entry<String, Tag> e : compound.tags.entrySet()) {
                out.writeByte(e.getValue().getId());
                string(e.getKey(), out);
                payload(e.getValue(), out);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.elementType());
            out.writeInt(list.size());
            for (Tag item : list) payload(item, out);
        } else {
            ValueTag v = (ValueTag) tag;
            switch (v.id) {
                case ValueTag.BYTE -> out.writeByte((Byte) v.value);
                case ValueTag.INT -> out.writeInt((Integer) v.value);
                case ValueTag.LONG -> out.writeLong((Long) v.value);
                case ValueTag.DOUBLE -> out.writeDouble((Double) v.value);
                case ValueTag.STRING -> string((String) v.value, out);
                case ValueTag.INT_ARRAY -> {
                    int[] values = (int[]) v.value;
                    out.writeInt(values.length);
                    for (int value : values) out.writeInt(value);
                }
                // Only the six leaf types that ValueTag defines are handled; Minecraft's format
                // also has short, float, byte-array and long-array tags.
                default -> throw new IOException("Unknown tag type " + v.id);
            }
        }
    }

    private static void string(String value, DataOutputStream out) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String string(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * No nesting depth or size limit applies here; Minecraft's reader gives up past 512 levels of
     * nesting.
     */
    private static Tag read(byte id, DataInputStream in) throws IOException {
        switch (id) {
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                byte type;
                while ((type = in.readByte()) != 0) {
                    String key = string(in);
                    compound.tags.put(key, read(type, in));
                }
                return compound;
            }
            case 9 -> {
                ListTag list = new ListTag();
                byte type = in.readByte();
                int size = in.readInt();
                for (int i = 0; i < size; i++) list.add(read(type, in));
                return list;
            }
            case ValueTag.BYTE -> {
                return new ValueTag(id, in.readByte());
            }
            case ValueTag.INT -> {
                return new ValueTag(id, in.readInt());
            }
            case ValueTag.LONG -> {
                return new ValueTag(id, in.readLong());
            }
            case ValueTag.DOUBLE -> {
                return new ValueTag(id, in.readDouble());
            }
            case ValueTag.STRING -> {
                return new ValueTag(id, string(in));
            }
            case ValueTag.INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new ValueTag(id, values);
            }
            default -> throw new IOException("Unknown tag type " + id);
        }
    }
}
