/*
 * Carries one full team snapshot from server to client. It holds team identity and flags, betrayal
 * counters, a rally point, and lists of members, invites, pings, tracked players, storage entries
 * and activity lines. encode writes the scalar fields first, then each list as a count followed by
 * its entries. decode reads everything back in the same order and rebuilds unmodifiable lists. The
 * lists are capped on both sides (8 members, 8 invites, 12 pings, 8 tracks, 9 storage entries, 12
 * activity lines). handle queues the record and, only on the client dist, hands it to the client
 * team state class by reflection.
 */
package com.obraria.network;

import com.obraria.ObraRia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/** Team state snapshot assembled server-side and sent to the client. */
public record TeamStatePacket(
        boolean inTeam, String teamId, String teamName, String leaderId, boolean leader,
        boolean teamChat, boolean trainingMode, boolean membersCanWithdraw, String colorKey,
        int betrayalState, int betrayalSeconds, int betrayalCount,
        String rallyDimension, int rallyX, int rallyY, int rallyZ,
        List<Member> members, List<Invite> invites, List<Ping> pings,
        List<Track> tracks, List<Storage> storage, List<String> activity) {

    /**
     * One team member as shown to the client, with online flag, dimension, exact position, status
     * text and whether they have a base.
     */
    public record Member(String uuid, String name, boolean online, String dimension,
                         double x, double y, double z, String status, boolean hasBase) {}
    /**
     * A pending invite to a team, with the seconds left before it expires.
     */
    public record Invite(String teamId, String teamName, String inviterName, int expiresSeconds) {}
    /**
     * A map ping of a given kind from a sender at a position, with its remaining seconds.
     */
    public record Ping(String kind, String sender, String dimension, double x, double y, double z,
                       int expiresSeconds) {}
    /**
     * A tracked player's last known position, with the seconds until tracking expires.
     */
    public record Track(String uuid, String name, boolean online, String dimension,
                        double x, double y, double z, int expiresSeconds) {}
    /**
     * One storage entry: slot index, item id, display text and count.
     */
    public record Storage(int slot, String itemId, String displayName, int count) {}

    /**
     * Builds the snapshot for a player outside any team. It uses empty strings, zero betrayal
     * state and rally, color key "green" and members allowed to withdraw. Every list is empty
     * except the caller's invites, which are stored as passed. invites must be non-null, because
     * encode calls size on it.
     */
    public static TeamStatePacket empty(boolean teamChat, int betrayalCount, List<Invite> invites) {
        return new TeamStatePacket(false, "", "", "", false, teamChat, false, true, "green",
                0, 0, betrayalCount, "", 0, 0, 0,
                List.of(), invites, List.of(), List.of(), List.of(), List.of());
    }

    public static void encode(TeamStatePacket message, FriendlyByteBuf out) {
        out.writeBoolean(message.inTeam);
        // Every string write carries a number that decode repeats for the same field. Changing one
        // side alone shifts every later field on the wire.
        out.m_130072_(message.teamId, 64);
        out.m_130072_(message.teamName, 32);
        out.m_130072_(message.leaderId, 64);
        out.writeBoolean(message.leader);
        out.writeBoolean(message.teamChat);
        out.writeBoolean(message.trainingMode);
        out.writeBoolean(message.membersCanWithdraw);
        out.m_130072_(message.colorKey, 16);
        out.m_130130_(message.betrayalState);
        out.m_130130_(message.betrayalSeconds);
        out.m_130130_(message.betrayalCount);
        out.m_130072_(message.rallyDimension, 96);
        out.writeInt(message.rallyX);
        out.writeInt(message.rallyY);
        out.writeInt(message.rallyZ);
        // Entries past the cap are dropped. With 11 members, the count written is 8, and only the
        // first 8 entries follow, in list order.
        int members = Math.min(8, message.members.size());
        // Each list is prefixed by its written count, so decode knows how many entries to read
        // before the next list starts.
        out.m_130130_(members);
        for (int i = 0; i < members; i++) {
            Member value = message.members.get(i);
            out.m_130072_(value.uuid, 64);
            out.m_130072_(value.name, 64);
            out.writeBoolean(value.online);
            out.m_130072_(value.dimension, 96);
            out.writeDouble(value.x);
            out.writeDouble(value.y);
            out.writeDouble(value.z);
            out.m_130072_(value.status, 16);
            out.writeBoolean(value.hasBase);
        }
        int invites = Math.min(8, message.invites.size());
        out.m_130130_(invites);
        for (int i = 0; i < invites; i++) {
            Invite value = message.invites.get(i);
            out.m_130072_(value.teamId, 64);
            out.m_130072_(value.teamName, 32);
            out.m_130072_(value.inviterName, 64);
            out.m_130130_(value.expiresSeconds);
        }
        int pings = Math.min(12, message.pings.size());
        out.m_130130_(pings);
        for (int i = 0; i < pings; i++) {
            Ping value = message.pings.get(i);
            out.m_130072_(value.kind, 24);
            out.m_130072_(value.sender, 64);
            out.m_130072_(value.dimension, 96);
            out.writeDouble(value.x);
            out.writeDouble(value.y);
            out.writeDouble(value.z);
            out.m_130130_(value.expiresSeconds);
        }
        int tracks = Math.min(8, message.tracks.size());
        out.m_130130_(tracks);
        for (int i = 0; i < tracks; i++) {
            Track value = message.tracks.get(i);
            out.m_130072_(value.uuid, 64);
            out.m_130072_(value.name, 64);
            out.writeBoolean(value.online);
            out.m_130072_(value.dimension, 96);
            out.writeDouble(value.x);
            out.writeDouble(value.y);
            out.writeDouble(value.z);
            out.m_130130_(value.expiresSeconds);
        }
        // Storage allows one entry more than the member and track lists: up to 9.
        int stored = Math.min(9, message.storage.size());
        out.m_130130_(stored);
        for (int i = 0; i < stored; i++) {
            Storage value = message.storage.get(i);
            out.m_130130_(value.slot);
            out.m_130072_(value.itemId, 96);
            out.m_130072_(value.displayName, 96);
            out.m_130130_(value.count);
        }
        // Activity is capped at 12 lines, and each line is written with the number 160, matched by
        // decode.
        int events = Math.min(12, message.activity.size());
        out.m_130130_(events);
        for (int i = 0; i < events; i++) out.m_130072_(message.activity.get(i), 160);
    }

    /**
     * Reads the fields in exactly the order encode wrote them; reordering either side shifts every
     * later read.
     */
    public static TeamStatePacket decode(FriendlyByteBuf in) {
        boolean inTeam = in.readBoolean();
        String teamId = in.m_130136_(64);
        String teamName = in.m_130136_(32);
        String leaderId = in.m_130136_(64);
        boolean leader = in.readBoolean();
        boolean teamChat = in.readBoolean();
        boolean training = in.readBoolean();
        boolean withdraw = in.readBoolean();
        String colorKey = in.m_130136_(16);
        int betrayalState = in.m_130242_();
        int betrayalSeconds = in.m_130242_();
        int betrayalCount = in.m_130242_();
        String rallyDimension = in.m_130136_(96);
        int rallyX = in.readInt();
        int rallyY = in.readInt();
        int rallyZ = in.readInt();
        // The count from the wire is clamped to 0..8 before use. A negative value gives an empty
        // list, and the ArrayList capacity never exceeds the cap.
        int memberCount = Math.max(0, Math.min(8, in.m_130242_()));
        List<Member> members = new ArrayList<>(memberCount);
        for (int i = 0; i < memberCount; i++) {
            // Constructor arguments evaluate left to right, so the member fields are read in the
            // same order encode wrote them.
            members.add(new Member(in.m_130136_(64), in.m_130136_(64), in.readBoolean(), in.m_130136_(96),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.m_130136_(16), in.readBoolean()));
        }
        int inviteCount = Math.max(0, Math.min(8, in.m_130242_()));
        List<Invite> invites = new ArrayList<>(inviteCount);
        for (int i = 0; i < inviteCount; i++) {
            invites.add(new Invite(in.m_130136_(64), in.m_130136_(32), in.m_130136_(64), in.m_130242_()));
        }
        int pingCount = Math.max(0, Math.min(12, in.m_130242_()));
        List<Ping> pings = new ArrayList<>(pingCount);
        for (int i = 0; i < pingCount; i++) {
            pings.add(new Ping(in.m_130136_(24), in.m_130136_(64), in.m_130136_(96),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.m_130242_()));
        }
        int trackCount = Math.max(0, Math.min(8, in.m_130242_()));
        List<Track> tracks = new ArrayList<>(trackCount);
        for (int i = 0; i < trackCount; i++) {
            tracks.add(new Track(in.m_130136_(64), in.m_130136_(64), in.readBoolean(), in.m_130136_(96),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.m_130242_()));
        }
        // The storage count is clamped to 0..9, matching the encode cap.
        int storedCount = Math.max(0, Math.min(9, in.m_130242_()));
        List<Storage> storage = new ArrayList<>(storedCount);
        for (int i = 0; i < storedCount; i++) {
            storage.add(new Storage(in.m_130242_(), in.m_130136_(96), in.m_130136_(96), in.m_130242_()));
        }
        // The same clamping applies to activity lines, here to 0..12.
        int eventCount = Math.max(0, Math.min(12, in.m_130242_()));
        List<String> activity = new ArrayList<>(eventCount);
        for (int i = 0; i < eventCount; i++) activity.add(in.m_130136_(160));
        // List.copyOf makes every list in the decoded record unmodifiable, so client code cannot
        // change the snapshot in place.
        return new TeamStatePacket(inTeam, teamId, teamName, leaderId, leader, teamChat, training,
                withdraw, colorKey, betrayalState, betrayalSeconds, betrayalCount,
                rallyDimension, rallyX, rallyY, rallyZ,
                List.copyOf(members), List.copyOf(invites), List.copyOf(pings),
                List.copyOf(tracks), List.copyOf(storage), List.copyOf(activity));
    }

    public static void handle(TeamStatePacket message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Delivery is queued, and the packet is marked handled immediately.
        context.enqueueWork(() -> deliverClientOnly(message));
        context.setPacketHandled(true);
    }

    private static void deliverClientOnly(TeamStatePacket message) {
        // Returns on a non-client dist, so TeamClientState is only looked up on the client.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        try {
            Class<?> handler = Class.forName("com.obraria.client.TeamClientState");
            // The target must be a public static accept(TeamStatePacket), because getMethod sees
            // only public methods and invoke gets a null receiver.
            Method method = handler.getMethod("accept", TeamStatePacket.class);
            method.invoke(null, message);
        } catch (ReflectiveOperationException failure) {
            ObraRia.LOGGER.error("Failed to update Looted Content team state", failure);
        }
    }
}
