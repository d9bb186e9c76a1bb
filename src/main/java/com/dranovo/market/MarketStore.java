/*
 * Keeps the market's listings and each player's pending amount in memory and stores them in one
 * binary file in the Forge config directory. Every public method is synchronized on the class and
 * calls ensure first, so the file is read lazily, once, before any access. Each change then
 * rewrites the whole file through save, which writes a sibling temporary file and moves it over
 * the real one. Listings keep insertion order, and ids come from nextId, which is saved with them.
 * Item stacks are stored as NBT byte blobs, read and written by static NbtIo methods found by
 * reflection.
 */
package com.dranovo.market;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

public final class MarketStore {
    /**
     * A mutable entry whose fields are public; after a field is edited in place, changed() is the
     * call that writes the edit to disk.
     */
    public static final class Listing {
        public int id;
        public UUID sellerId;
        public String sellerName;
        public ItemStack stack;
        public long unitPrice;
        public long createdAt;

        Listing(int id, UUID sellerId, String sellerName, ItemStack stack, long unitPrice, long createdAt) {
            this.id = id;
            this.sellerId = sellerId;
            this.sellerName = sellerName;
            this.stack = stack;
            this.unitPrice = unitPrice;
            this.createdAt = createdAt;
        }
    }

    /**
     * Keyed by listing id; insertion order fixes the order of listings(), of the saved file, and
     * so of the map rebuilt by load.
     */
    private static final LinkedHashMap<Integer, Listing> LISTINGS = new LinkedHashMap<>();
    /**
     * Amount owed per player UUID, grown by addPending and emptied by takePending.
     */
    private static final HashMap<UUID, Long> PENDING = new HashMap<>();
    /**
     * Set at the start of load, so a missing, foreign or unreadable file is never read again until
     * restart.
     */
    private static boolean loaded;
    /**
     * Only grows and is saved with the listings, so an id freed by remove is not handed out again
     * after a reload.
     */
    private static int nextId = 1;

    /**
     * Returns a copy of the collection, so callers can iterate after the lock is released; the
     * Listing objects inside are still shared.
     */
    public static synchronized Collection<Listing> listings() { ensure(); return new ArrayList<>(LISTINGS.values()); }
    public static synchronized Listing get(int id) { ensure(); return LISTINGS.get(id); }
    /**
     * Linear scan over all listings; a null seller matches nothing and gives 0.
     */
    public static synchronized int countFor(UUID seller) { ensure(); int count = 0; for (Listing listing : LISTINGS.values()) { if (listing.sellerId.equals(seller)) count++; } return count; }
    public static synchronized int size() { ensure(); return LISTINGS.size(); }

    public static synchronized Listing add(UUID seller, String sellerName, ItemStack stack, long unitPrice) {
        ensure();
        // Post-increment: with nextId at 1 this listing gets id 1 and the next one gets 2.
        int id = nextId++;
        Listing listing = new Listing(id, seller, sellerName, stack, unitPrice, System.currentTimeMillis());
        LISTINGS.put(id, listing);
        save();
        return listing;
    }

    public static synchronized void remove(int id) { ensure(); LISTINGS.remove(id); save(); }
    public static synchronized void changed() { ensure(); save(); }

    public static synchronized void addPending(UUID owner, long amount) {
        ensure();
        // Zero or negative amounts change nothing and trigger no save.
        if (amount <= 0L) return;
        long current = PENDING.getOrDefault(owner, 0L);
        long updated;
        // Saturates instead of wrapping: if current is Long.MAX_VALUE - 5 and amount is 10,
        // addExact throws and the stored value becomes Long.MAX_VALUE.
        try { updated = Math.addExact(current, amount); } catch (Exception exception) { updated = Long.MAX_VALUE; }
        PENDING.put(owner, updated);
        save();
    }

    public static synchronized long takePending(UUID owner) {
        ensure();
        long amount = PENDING.getOrDefault(owner, 0L);
        // Read and remove act as one take: the owner is paid once, and an owner with nothing owed
        // gets 0 with no file write.
        if (amount > 0L) {
            PENDING.remove(owner);
            save();
        }
        return amount;
    }

    public static synchronized long pending(UUID owner) { ensure(); return PENDING.getOrDefault(owner, 0L); }

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve("lootedmarketpatch-market.dat");
    }

    private static void ensure() { if (!loaded) load(); }

    private static void load() {
        // Set before reading and with state reset first, so any early return leaves an empty
        // market with nextId 1.
        loaded = true;
        LISTINGS.clear();
        PENDING.clear();
        nextId = 1;
        Path path = path();
        if (!Files.isRegularFile(path)) return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            int magic = in.readInt();
            // A file without the expected four-byte header is ignored and the empty state stays.
            if (magic != (('L' << 24) | ('M' << 16) | ('P' << 8) | '1')) return;
            nextId = Math.max(1, in.readInt());
            // The stored count is clamped to the range 0 to 10000.
            int listingCount = Math.max(0, Math.min(10000, in.readInt()));
            for (int index = 0; index < listingCount; index++) {
                int id = in.readInt();
                UUID seller = new UUID(in.readLong(), in.readLong());
                String sellerName = in.readUTF();
                long unitPrice = in.readLong();
                long createdAt = in.readLong();
                int stackLength = in.readInt();
                // Rejected lengths throw, and the catch below keeps the listings already read.
                if (stackLength < 0 || stackLength > 16_000_000) throw new IOException("bad stack");
                byte[] stackBytes = in.readNBytes(stackLength);
                ItemStack stack = stackFromBytes(stackBytes);
                // The stack bytes are already consumed here, so skipping a stack that is null or
                // for which m_41619_ returns true keeps the stream aligned with the next record.
                if (stack == null || stack.m_41619_()) continue;
                LISTINGS.put(id, new Listing(id, seller, sellerName, stack, unitPrice, createdAt));
            }
            int pendingCount = Math.max(0, Math.min(10000, in.readInt()));
            // Java evaluates arguments left to right, so both UUID halves are read before the
            // amount, matching the order save writes them.
            for (int index = 0; index < pendingCount; index++) PENDING.put(new UUID(in.readLong(), in.readLong()), in.readLong());
        } catch (Exception exception) {
            System.err.println("[LootedMarketPatch] market load failed: " + exception);
        }
    }

    private static void save() {
        Path path = path();
        // The temporary file sits beside the target, so the move below stays on the same file
        // system.
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            // The field order written here must match load's read order exactly; any change needs
            // a new header constant or a matching reader.
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(temporary)))) {
                out.writeInt(('L' << 24) | ('M' << 16) | ('P' << 8) | '1');
                out.writeInt(nextId);
                out.writeInt(LISTINGS.size());
                for (Listing listing : LISTINGS.values()) {
                    // Serialized before any of the listing's fields are written; if this throws,
                    // the save is aborted and only the temporary file holds partial data.
                    byte[] stackBytes = stackToBytes(listing.stack);
                    out.writeInt(listing.id);
                    out.writeLong(listing.sellerId.getMostSignificantBits());
                    out.writeLong(listing.sellerId.getLeastSignificantBits());
                    // The name is cut to 32 characters and null becomes "", which keeps writeUTF
                    // well inside its 65535-byte limit.
                    out.writeUTF(trim(listing.sellerName, 32));
                    out.writeLong(listing.unitPrice);
                    out.writeLong(listing.createdAt);
                    out.writeInt(stackBytes.length);
                    out.write(stackBytes);
                }
                out.writeInt(PENDING.size());
                for (Map.Entry<UUID, Long> entry : PENDING.entrySet()) {
                    out.writeLong(entry.getKey().getMostSignificantBits());
                    out.writeLong(entry.getKey().getLeastSignificantBits());
                    out.writeLong(entry.getValue());
                }
            }
            try {
                // With an atomic move, a reader sees either the old file or the new one; the
                // fallback still replaces the file but without that guarantee.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception exception) {
            // Failures are only logged; memory keeps the change while the file on disk may still
            // hold the previous state.
            System.err.println("[LootedMarketPatch] market save failed: " + exception);
        }
    }

    private static String trim(String value, int maximum) { return value == null ? "" : value.length() > maximum ? value.substring(0, maximum) : value; }

    /**
     * Writes the stack into a new CompoundTag with m_41739_, then passes that tag to the first
     * static NbtIo method that takes a CompoundTag and an OutputStream subtype.
     */
    private static byte[] stackToBytes(ItemStack stack) throws Exception {
        CompoundTag tag = stack.m_41739_(new CompoundTag());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // NbtIo's compressed writer is located by its signature rather than its name.
        Class<?> nbtIo = Class.forName("net.minecraft.nbt.NbtIo");
        Method method = null;
        for (Method candidate : nbtIo.getDeclaredMethods()) {
            Class<?>[] parameters = candidate.getParameterTypes();
            if (Modifier.isStatic(candidate.getModifiers()) && parameters.length == 2 && parameters[0] == CompoundTag.class && OutputStream.class.isAssignableFrom(parameters[1])) { method = candidate; break; }
        }
        if (method == null) throw new NoSuchMethodException("NbtIo writeCompressed");
        method.setAccessible(true);
        method.invoke(null, tag, out);
        return out.toByteArray();
    }

    /**
     * Reverse of stackToBytes: the first static NbtIo method that takes one InputStream and
     * returns a CompoundTag parses the bytes, and ItemStack.m_41712_ builds the stack from that
     * tag.
     */
    private static ItemStack stackFromBytes(byte[] data) throws Exception {
        Class<?> nbtIo = Class.forName("net.minecraft.nbt.NbtIo");
        Method method = null;
        for (Method candidate : nbtIo.getDeclaredMethods()) {
            Class<?>[] parameters = candidate.getParameterTypes();
            if (Modifier.isStatic(candidate.getModifiers()) && parameters.length == 1 && InputStream.class.isAssignableFrom(parameters[0]) && CompoundTag.class.isAssignableFrom(candidate.getReturnType())) { method = candidate; break; }
        }
        if (method == null) throw new NoSuchMethodException("NbtIo readCompressed");
        method.setAccessible(true);
        CompoundTag tag = (CompoundTag) method.invoke(null, new ByteArrayInputStream(data));
        return ItemStack.m_41712_(tag);
    }

    private MarketStore() {}
}
