/*
 * Keeps all team state for a world as saved data: teams by id, a player-to-team index, pending
 * invites per player and rejoin blocks per player. load rebuilds these from NBT, and m_7176_
 * writes the same keys back. The membership index is never saved and is rebuilt at load from each
 * kept team's members. Teams without a leader are dropped at load, and a kept team's leader is
 * always one of its members. The accessors return the live maps, so callers edit them in place and
 * must keep membership consistent with Team.members.
 */
package com.obraria.team;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class TeamSavedData extends SavedData {
    public static final String DATA_NAME = "obraria_teams";

    public static final class Team {
        /**
         * members is an insertion-ordered set, so duplicates collapse and saved member order
         * survives a round trip.
         */
        public final UUID id; public String name; public UUID leader; public final LinkedHashSet<UUID> members = new LinkedHashSet<>();
        public long createdAt; public String rallyDimension = ""; public int rallyX, rallyY, rallyZ;
        /**
         * At load this log is capped at 30 entries by dropping the oldest from the front.
         */
        public final ArrayDeque<Activity> activity = new ArrayDeque<>();
        /**
         * Maps a player UUID to an expiry value saved under expiresAt, while lastSeen maps a
         * player UUID to a tick.
         */
        public final Map<UUID,Long> betrayerTracks = new HashMap<>();
        public final Map<UUID,Long> lastSeen = new HashMap<>();
        public boolean trainingMode = false;
        /**
         * Defaults to true, and load keeps it true when the key is absent so older saves allow
         * withdrawal.
         */
        public boolean membersCanWithdraw = true;
        public String colorKey = "green";
        public final ArrayList<ItemStack> storage = new ArrayList<>();
        /**
         * Storage is pre-filled to exactly 9 slots with the f_41583_ stack, so slot indexes 0 to 8
         * can be set directly. The leader joins members at creation.
         */
        Team(UUID id, String name, UUID leader, long now){ this.id=id; while(storage.size()<9) storage.add(ItemStack.f_41583_); this.name=name; this.leader=leader; this.createdAt=now; members.add(leader); }
        /**
         * Used by load. name, leader and the other fields stay unset until read from the tag.
         */
        Team(UUID id){ this.id=id; while(storage.size()<9) storage.add(ItemStack.f_41583_); }
    }
    public record Invite(UUID teamId, UUID inviter, String inviterName, long expiresAt) {}
    public record Activity(long tick, String text) {}
    public record RejoinBlock(UUID teamId, long expiresAt) {}

    /**
     * teams is insertion-ordered, so teams are saved in creation or load order. membership maps a
     * player UUID to a team id.
     */
    private final Map<UUID,Team> teams=new LinkedHashMap<>(); private final Map<UUID,UUID> membership=new HashMap<>(); private final Map<UUID, List<Invite>> invites = new HashMap<>(); private final Map<UUID, RejoinBlock> rejoinBlocks = new HashMap<>();

    /**
     * Fetches this data from the data storage of the level returned by m_129783_ under DATA_NAME,
     * using load when a save exists and the no-argument constructor otherwise.
     */
    public static TeamSavedData get(MinecraftServer server){ return server.m_129783_().m_8895_().m_164861_(TeamSavedData::load, TeamSavedData::new, DATA_NAME); }
    private static TeamSavedData load(CompoundTag root){
        // List type 10 is the NBT compound tag, so entries of any other type are not read.
        TeamSavedData d=new TeamSavedData(); ListTag list=root.m_128437_("teams", 10);
        // Entries that fail the id check are skipped. A blank colorKey falls back to green.
        for(int i=0;i<list.size();i++){ CompoundTag t=list.m_128728_(i); if(!t.m_128403_("id")) continue; UUID id=t.m_128342_("id"); Team team=new Team(id); team.name=t.m_128461_("name"); if(t.m_128403_("leader")) team.leader=t.m_128342_("leader"); team.createdAt=t.m_128454_("createdAt"); team.rallyDimension=t.m_128461_("rallyDimension"); team.rallyX=t.m_128451_("rallyX"); team.rallyY=t.m_128451_("rallyY"); team.rallyZ=t.m_128451_("rallyZ"); team.trainingMode=t.m_128471_("trainingMode"); team.membersCanWithdraw=!t.m_128441_("membersCanWithdraw") || t.m_128471_("membersCanWithdraw"); team.colorKey=t.m_128461_("colorKey").isBlank()?"green":t.m_128461_("colorKey");
            // The leader is added after the saved members, so a save whose member list omits the
            // leader still lists them, and the set absorbs the duplicate.
            ListTag members=t.m_128437_("members",10); for(int j=0;j<members.size();j++){ CompoundTag mt=members.m_128728_(j); if(mt.m_128403_("uuid")) team.members.add(mt.m_128342_("uuid")); } if(team.leader!=null) team.members.add(team.leader);
            // If 35 entries were saved, the first 5 are dropped and the newest 30 are kept.
            ListTag activity=t.m_128437_("activity",10); for(int j=0;j<activity.size();j++){ CompoundTag at=activity.m_128728_(j); team.activity.addLast(new Activity(at.m_128454_("tick"), at.m_128461_("text"))); } while(team.activity.size()>30) team.activity.removeFirst();
            // Only rows with slot 0 to 8 and a compound stack are applied. Any slot not listed
            // keeps its pre-filled stack.
            ListTag storage=t.m_128437_("storage",10); for(int j=0;j<storage.size();j++){ CompoundTag st=storage.m_128728_(j); int slot=st.m_128451_("slot"); if(slot>=0&&slot<9&&st.m_128425_("stack",10)) team.storage.set(slot, ItemStack.m_41712_(st.m_128469_("stack"))); }
            ListTag seen=t.m_128437_("lastSeen",10); for(int j=0;j<seen.size();j++){ CompoundTag st=seen.m_128728_(j); if(st.m_128403_("uuid")) team.lastSeen.put(st.m_128342_("uuid"), st.m_128454_("tick")); }
            // A team is kept only with a leader and at least one member. If a player appears in
            // two kept teams, the later team in the list wins in membership.
            ListTag marks=t.m_128437_("betrayerTracks",10); for(int j=0;j<marks.size();j++){ CompoundTag b=marks.m_128728_(j); if(b.m_128403_("uuid")) team.betrayerTracks.put(b.m_128342_("uuid"), b.m_128454_("expiresAt")); } if(team.leader!=null && !team.members.isEmpty()){ d.teams.put(id, team); for(UUID uuid:team.members) d.membership.put(uuid,id); }
        }
        // Owner entries without a player and rows missing teamId or inviter are skipped, and an
        // owner whose rows all fail is not stored. Invites and rejoin blocks load with their saved
        // expiresAt, and no expiry check happens here.
        ListTag inviteLists=root.m_128437_("invites",10); for(int i=0;i<inviteLists.size();i++){ CompoundTag ownerTag=inviteLists.m_128728_(i); if(!ownerTag.m_128403_("player")) continue; UUID player=ownerTag.m_128342_("player"); List<Invite> items=new ArrayList<>(); ListTag rows=ownerTag.m_128437_("rows",10); for(int j=0;j<rows.size();j++){ CompoundTag it=rows.m_128728_(j); if(it.m_128403_("teamId") && it.m_128403_("inviter")) items.add(new Invite(it.m_128342_("teamId"), it.m_128342_("inviter"), it.m_128461_("inviterName"), it.m_128454_("expiresAt"))); } if(!items.isEmpty()) d.invites.put(player, items);
        } ListTag rejoinTags=root.m_128437_("rejoinBlocks",10); for(int i=0;i<rejoinTags.size();i++){ CompoundTag b=rejoinTags.m_128728_(i); if(b.m_128403_("player") && b.m_128403_("teamId")) d.rejoinBlocks.put(b.m_128342_("player"), new RejoinBlock(b.m_128342_("teamId"), b.m_128454_("expiresAt"))); }
        return d;
    }
    /**
     * Null name and rallyDimension are written as empty strings and a null colorKey as green, so
     * load never meets a missing string.
     */
    @Override public CompoundTag m_7176_(CompoundTag root){
        ListTag list=new ListTag(); for(Team team:teams.values()){ CompoundTag t=new CompoundTag(); t.m_128362_("id",team.id); t.m_128359_("name",team.name==null?"":team.name); if(team.leader!=null) t.m_128362_("leader",team.leader); t.m_128356_("createdAt",team.createdAt); t.m_128359_("rallyDimension",team.rallyDimension==null?"":team.rallyDimension); t.m_128405_("rallyX",team.rallyX); t.m_128405_("rallyY",team.rallyY); t.m_128405_("rallyZ",team.rallyZ); t.m_128379_("trainingMode", team.trainingMode); t.m_128379_("membersCanWithdraw", team.membersCanWithdraw); t.m_128359_("colorKey", team.colorKey==null?"green":team.colorKey);
            ListTag members=new ListTag(); for(UUID uuid:team.members){ CompoundTag mt=new CompoundTag(); mt.m_128362_("uuid",uuid); members.add(mt);} t.m_128365_("members",members);
            ListTag activity=new ListTag(); for(Activity entry:team.activity){ CompoundTag at=new CompoundTag(); at.m_128356_("tick",entry.tick()); at.m_128359_("text",entry.text()); activity.add(at);} t.m_128365_("activity",activity);
            // Only non-null stacks that fail the m_41619_ check are written, each with its slot
            // index, so empty slots cost nothing and load leaves them pre-filled.
            ListTag storage=new ListTag(); for(int i=0;i<team.storage.size();i++){ ItemStack stack=team.storage.get(i); if(stack!=null && !stack.m_41619_()){ CompoundTag st=new CompoundTag(); st.m_128405_("slot",i); st.m_128365_("stack", stack.m_41739_(new CompoundTag())); storage.add(st);} } t.m_128365_("storage",storage);
            ListTag seen=new ListTag(); for(Map.Entry<UUID,Long> e:team.lastSeen.entrySet()){ CompoundTag st=new CompoundTag(); st.m_128362_("uuid",e.getKey()); st.m_128356_("tick",e.getValue()); seen.add(st);} t.m_128365_("lastSeen",seen);
            ListTag marks=new ListTag(); for(Map.Entry<UUID,Long> e:team.betrayerTracks.entrySet()){ CompoundTag b=new CompoundTag(); b.m_128362_("uuid",e.getKey()); b.m_128356_("expiresAt",e.getValue()); marks.add(b);} t.m_128365_("betrayerTracks",marks); list.add(t); } root.m_128365_("teams",list);
        // An owner whose invite list is empty is still written with no rows, and load then drops
        // it.
        ListTag inviteLists=new ListTag(); for(Map.Entry<UUID, List<Invite>> e:invites.entrySet()){ CompoundTag ownerTag=new CompoundTag(); ownerTag.m_128362_("player", e.getKey()); ListTag rows=new ListTag(); for(Invite invite:e.getValue()){ CompoundTag row=new CompoundTag(); row.m_128362_("teamId", invite.teamId()); row.m_128362_("inviter", invite.inviter()); row.m_128359_("inviterName", invite.inviterName()); row.m_128356_("expiresAt", invite.expiresAt()); rows.add(row);} ownerTag.m_128365_("rows", rows); inviteLists.add(ownerTag);} root.m_128365_("invites", inviteLists);
        ListTag rejoinTags=new ListTag(); for(Map.Entry<UUID, RejoinBlock> e:rejoinBlocks.entrySet()){ CompoundTag b=new CompoundTag(); b.m_128362_("player", e.getKey()); b.m_128362_("teamId", e.getValue().teamId()); b.m_128356_("expiresAt", e.getValue().expiresAt()); rejoinTags.add(b);} root.m_128365_("rejoinBlocks", rejoinTags); return root;
    }

    /**
     * These return the internal maps themselves, so callers' edits go straight into what m_7176_
     * writes.
     */
    public Map<UUID,Team> teams(){ return teams; } public Map<UUID,UUID> membership(){ return membership; } public Map<UUID, List<Invite>> invites(){ return invites; } public Map<UUID, RejoinBlock> rejoinBlocks(){ return rejoinBlocks; }
}
