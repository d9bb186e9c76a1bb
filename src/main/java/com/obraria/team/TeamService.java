/*
 * Runs player teams on a game server: creation, invitations, membership, leadership, team chat,
 * pings, a shared item store and a timed betrayal mechanic, all as static methods over the
 * persistent TeamSavedData plus two in-memory maps. Most actions read the team through teamOf,
 * check leader rights and betrayal state, edit the saved data, call m_77762_ on it and then push a
 * fresh TeamStatePacket to online players through sync or syncTeam. Per-player timers (invite
 * cooldown, betrayal windows, rejoin cooldown, chat mode) live in the player's PlayerData tag,
 * while pings and pending backstabs live only in the static maps. tick expires timers, prunes
 * pings, hands over leadership and resends state, and handleTerminalAction turns "team:" action
 * strings into these calls.
 */
package com.obraria.team;

import com.obraria.data.PlayerData;
import com.obraria.network.LCNetwork;
import com.obraria.network.TeamStatePacket;
import com.obraria.region.BaseRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds no instances; state is either the saved data fetched on each call or the two static maps
 * below, which nothing here writes into the saved data.
 */
public final class TeamService {
    /**
     * One map marker shown to a team: kind is the display label, dimension the level key as text,
     * and expiresAt a value on the same clock as now(), after which tick and sync drop it.
     */
    public record Ping(String kind, UUID sender, String senderName, String dimension, double x, double y, double z, long expiresAt) {}

    /**
     * Checked both when inviting and when accepting, so several pending invites cannot push a team
     * past four members.
     */
    public static final int MAX_MEMBERS = 4;
    /**
     * Durations below are ticks at 20 per second; this one is 20 × 60 × 5 = 6000 ticks, five
     * minutes.
     */
    public static final long INVITE_TICKS = 20L * 60 * 5;
    public static final long INVITE_COOLDOWN_TICKS = 20L * 30;
    public static final long NORMAL_REJOIN_TICKS = 20L * 60 * 10;
    /**
     * One hour (72000 ticks) for betrayers, against ten minutes (12000) after leaving or being
     * kicked.
     */
    public static final long BETRAY_REJOIN_TICKS = 20L * 60 * 60;
    /**
     * 200 ticks is the ten-second preparation window; the 6000-tick ready window starts only when
     * it ends.
     */
    public static final long BETRAY_PREP_TICKS = 200;
    public static final long BETRAY_READY_TICKS = 20L * 60 * 5;
    /**
     * Stamped at arming time, so the cooldown runs from when preparation starts, not from when the
     * betrayal lands or is cancelled.
     */
    public static final long BETRAY_COOLDOWN_TICKS = 20L * 60 * 10;
    public static final long BETRAYER_TRACK_TICKS = 20L * 60 * 10;
    public static final long PING_TICKS = 20L * 30;
    public static final long RESCUE_TICKS = 20L * 60;
    public static final long DEATH_PING_TICKS = 20L * 60 * 3;
    /**
     * Seven days: 20 × 60 × 60 × 24 × 7 = 12,096,000 ticks of leader absence before tick hands
     * leadership over.
     */
    public static final long LEADER_INACTIVE_TICKS = 20L * 60 * 60 * 24 * 7;

    /**
     * Order matters: cycleColor steps through this array and create picks from it by name hash.
     */
    private static final String[] COLORS = {"green", "blue", "gold", "purple", "red", "aqua"};
    /**
     * Live pings per team id; ping and onDeath cap each list at eight, and tick removes lists that
     * become empty.
     */
    private static final Map<UUID, List<Ping>> PINGS = new HashMap<>();
    /**
     * Keyed by victim id, so a second backstab on the same victim before its damage stage replaces
     * the first entry.
     */
    private static final Map<UUID, PendingBackstab> PENDING_BACKSTABS = new HashMap<>();

    private TeamService() {}

    /**
     * The half of a backstab's damage held over from the hurt stage to the damage stage; expiresAt
     * is four ticks after the hit.
     */
    private record PendingBackstab(UUID attacker, float bypassAmount, long expiresAt) {}

    /**
     * Resolves in two steps, membership id then team record; null if either is missing, so a
     * membership id that points at a deleted team also gives null.
     */
    public static TeamSavedData.Team teamOf(MinecraftServer server, UUID player) {
        TeamSavedData data = TeamSavedData.get(server);
        UUID teamId = data.membership().get(player);
        return teamId == null ? null : data.teams().get(teamId);
    }

    /**
     * The first line settles the trivial cases: any null id gives false, and the same id twice
     * gives true even if that player has no team. Otherwise both must map to the same non-null
     * team id, so two teamless players are not teammates.
     */
    public static boolean sameTeam(MinecraftServer server, UUID a, UUID b) {
        if (a == null || b == null || a.equals(b)) return a != null && a.equals(b);
        TeamSavedData data = TeamSavedData.get(server);
        UUID ta = data.membership().get(a);
        UUID tb = data.membership().get(b);
        return ta != null && ta.equals(tb);
    }

    /**
     * Returns an empty string rather than null for players without a team.
     */
    public static String teamName(MinecraftServer server, UUID player) {
        TeamSavedData.Team team = teamOf(server, player);
        return team == null ? "" : team.name;
    }

    public static boolean trainingMode(MinecraftServer server, UUID player) {
        TeamSavedData.Team team = teamOf(server, player);
        return team != null && team.trainingMode;
    }

    /**
     * Checks run in order: not already in a team, sanitized name of 2–12 characters, name unique
     * ignoring case. The creator becomes leader and sole member.
     */
    public static boolean create(ServerPlayer player, String rawName) {
        MinecraftServer server = player.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        if (teamOf(server, player.m_20148_()) != null) return fail(player, "이미 팀에 소속되어 있습니다.");
        String name = sanitizeName(rawName);
        // Length is measured after sanitizeName strips line breaks, section signs and colons, so
        // "a§b" counts as two characters and passes.
        if (name.length() < 2 || name.length() > 12) return fail(player, "팀 이름은 2~12자로 입력하세요.");
        for (TeamSavedData.Team existing : data.teams().values()) {
            if (existing.name.equalsIgnoreCase(name)) return fail(player, "이미 사용 중인 팀 이름입니다.");
        }
        long now = now(server);
        UUID id = UUID.randomUUID();
        TeamSavedData.Team team = new TeamSavedData.Team(id, name, player.m_20148_(), now);
        // Gives the leader a lastSeen entry from the start, which the inactive-leader check in
        // tick reads.
        team.lastSeen.put(player.m_20148_(), now);
        // floorMod keeps negative hash codes in range: a hash of -7 gives floorMod(-7, 6) = 5,
        // which is "aqua".
        team.colorKey = COLORS[Math.floorMod(name.hashCode(), COLORS.length)];
        data.teams().put(id, team);
        data.membership().put(player.m_20148_(), id);
        addActivity(data, team, "팀 생성 · " + player.m_36316_().getName());
        data.m_77762_();
        ok(player, "팀 §e" + name + "§a을 생성했습니다.");
        syncTeam(server, team);
        return true;
    }

    /**
     * Only the leader may invite, and not while a betrayal is armed; the 30-second cooldown
     * belongs to the inviter's player tag, not to the team.
     */
    public static boolean invite(ServerPlayer inviter, String targetName) {
        MinecraftServer server = inviter.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        TeamSavedData.Team team = teamOf(server, inviter.m_20148_());
        if (team == null) return fail(inviter, "팀이 없습니다.");
        if (!team.leader.equals(inviter.m_20148_())) return fail(inviter, "팀장만 팀원을 초대할 수 있습니다.");
        if (isBetrayalActive(inviter)) return fail(inviter, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        if (team.members.size() >= MAX_MEMBERS) return fail(inviter, "팀 최대 인원은 " + MAX_MEMBERS + "명입니다.");

        long now = now(server);
        if (PlayerData.tag(inviter).m_128454_("teamInviteCooldownUntil") > now)
            return fail(inviter, "팀 초대는 30초마다 사용할 수 있습니다.");

        // The target is looked up by name among online players only; offline players cannot be
        // invited.
        ServerPlayer target = server.m_6846_().m_11255_(targetName);
        if (target == null) return fail(inviter, "접속 중인 플레이어를 찾을 수 없습니다.");
        if (target.m_20148_().equals(inviter.m_20148_())) return fail(inviter, "자기 자신은 초대할 수 없습니다.");
        if (teamOf(server, target.m_20148_()) != null) return fail(inviter, "대상은 이미 팀에 소속되어 있습니다.");

        // Expired invites and those for deleted teams are purged first so they don't count toward
        // the cap of five.
        cleanupInvites(data, target.m_20148_(), now);
        List<TeamSavedData.Invite> list = data.invites().computeIfAbsent(target.m_20148_(), ignored -> new ArrayList<>());
        // Re-inviting replaces this team's earlier invite instead of adding a second, which also
        // refreshes its expiry.
        list.removeIf(invite -> invite.teamId().equals(team.id));
        // Appended at the end, so when the list exceeds five the oldest entry at index 0 is
        // dropped; with five pending, a sixth evicts the first.
        list.add(new TeamSavedData.Invite(team.id, inviter.m_20148_(), inviter.m_36316_().getName(), now + INVITE_TICKS));
        while (list.size() > 5) list.remove(0);
        // Set only once the invite is stored, so attempts rejected above don't start the cooldown.
        PlayerData.tag(inviter).m_128356_("teamInviteCooldownUntil", now + INVITE_COOLDOWN_TICKS);
        data.m_77762_();
        target.m_213846_(Component.m_237113_("§b[팀] §f" + inviter.m_36316_().getName() + "§7님이 §e" + team.name + "§7 팀에 초대했습니다. 단말기에서 확인하세요."));
        ok(inviter, target.m_36316_().getName() + "님에게 초대를 보냈습니다.");
        // Only the target is resynced, because the packet lists a player's incoming invites, not a
        // team's outgoing ones.
        sync(target);
        return true;
    }

    /**
     * teamIdText arrives as a UUID string; the matching invite must be unexpired, and the team
     * must still exist, have room and not be blocked for this player.
     */
    public static boolean acceptInvite(ServerPlayer player, String teamIdText) {
        MinecraftServer server = player.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        if (teamOf(server, player.m_20148_()) != null) return fail(player, "이미 팀에 소속되어 있습니다.");
        UUID teamId = parseUuid(teamIdText);
        if (teamId == null) return fail(player, "잘못된 팀 초대입니다.");
        long now = now(server);
        cleanupInvites(data, player.m_20148_(), now);
        TeamSavedData.Invite invite = data.invites().getOrDefault(player.m_20148_(), List.of()).stream()
                .filter(i -> i.teamId().equals(teamId) && i.expiresAt() > now)
                .findFirst().orElse(null);
        if (invite == null) return fail(player, "초대가 만료되었거나 존재하지 않습니다.");
        TeamSavedData.Team team = data.teams().get(teamId);
        if (team == null) return fail(player, "해당 팀이 더 이상 존재하지 않습니다.");
        if (team.members.size() >= MAX_MEMBERS) return fail(player, "팀 인원이 가득 찼습니다.");
        // Checked against both the shared rejoin map and the player's own tag.
        if (rejoinBlocked(data, player, teamId, now)) return fail(player, "이 팀에는 아직 다시 가입할 수 없습니다.");

        team.members.add(player.m_20148_());
        team.lastSeen.put(player.m_20148_(), now);
        data.membership().put(player.m_20148_(), teamId);
        // Accepting drops every other pending invite for this player as well, not just the
        // accepted one.
        data.invites().remove(player.m_20148_());
        addActivity(data, team, "가입 · " + player.m_36316_().getName());
        data.m_77762_();
        broadcast(server, team, Component.m_237113_("§b[팀] §f" + player.m_36316_().getName() + "§7님이 팀에 합류했습니다."));
        syncTeam(server, team);
        return true;
    }

    /**
     * Fails without a message and returns whether any invite from that team was removed; the
     * player is resynced whenever they had an invite list, even if nothing matched.
     */
    public static boolean declineInvite(ServerPlayer player, String teamIdText) {
        TeamSavedData data = TeamSavedData.get(player.f_8924_);
        UUID teamId = parseUuid(teamIdText);
        if (teamId == null) return false;
        List<TeamSavedData.Invite> list = data.invites().get(player.m_20148_());
        if (list == null) return false;
        boolean removed = list.removeIf(invite -> invite.teamId().equals(teamId));
        if (list.isEmpty()) data.invites().remove(player.m_20148_());
        if (removed) data.m_77762_();
        sync(player);
        return removed;
    }

    /**
     * A leader may leave only as the last member, in which case the team record is deleted. The
     * leaver gets a ten-minute block on rejoining this same team.
     */
    public static boolean leave(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        TeamSavedData.Team team = teamOf(server, player.m_20148_());
        if (team == null) return fail(player, "팀이 없습니다.");
        if (isBetrayalActive(player)) return fail(player, "배신 준비 중에는 일반 탈퇴를 사용할 수 없습니다.");
        if (team.leader.equals(player.m_20148_()) && team.members.size() > 1)
            return fail(player, "팀장은 먼저 팀장을 위임하거나 팀을 해산해야 합니다.");
        UUID teamId = team.id;
        removeMember(data, team, player.m_20148_(), "탈퇴 · " + player.m_36316_().getName(), false);
        setRejoinCooldown(data, player, teamId, NORMAL_REJOIN_TICKS);
        data.m_77762_();
        ok(player, "팀에서 탈퇴했습니다. 같은 팀 재가입은 10분 후 가능합니다.");
        // removeMember has already cleared the membership entry, so deleting the empty team leaves
        // nothing pointing at it.
        if (team.members.isEmpty()) data.teams().remove(teamId);
        else syncTeam(server, team);
        sync(player);
        return true;
    }

    /**
     * targetId must be a current member other than the leader. An online target gets the cooldown
     * in both stores and is told and resynced; an offline one gets only the shared-map entry.
     */
    public static boolean kick(ServerPlayer actor, UUID targetId) {
        MinecraftServer server = actor.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        TeamSavedData.Team team = teamOf(server, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 추방할 수 있습니다.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        if (targetId.equals(actor.m_20148_()) || !team.members.contains(targetId)) return fail(actor, "추방할 팀원을 선택하세요.");
        String targetName = nameOf(server, targetId);
        removeMember(data, team, targetId, "추방 · " + targetName, false);
        ServerPlayer target = server.m_6846_().m_11259_(targetId);
        if (target != null) {
            setRejoinCooldown(data, target, team.id, NORMAL_REJOIN_TICKS);
            target.m_213846_(Component.m_237113_("§c[팀] 팀에서 추방되었습니다."));
            sync(target);
        } else {
            setRejoinCooldown(data, server, targetId, team.id, NORMAL_REJOIN_TICKS);
        }
        data.m_77762_();
        syncTeam(server, team);
        return true;
    }

    /**
     * Leadership passes only to another current member; the old leader stays in the team with no
     * cooldown.
     */
    public static boolean transfer(ServerPlayer actor, UUID targetId) {
        MinecraftServer server = actor.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        TeamSavedData.Team team = teamOf(server, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 팀장을 위임할 수 있습니다.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        if (targetId.equals(actor.m_20148_()) || !team.members.contains(targetId)) return fail(actor, "위임할 팀원을 선택하세요.");
        team.leader = targetId;
        addActivity(data, team, "팀장 위임 · " + nameOf(server, targetId));
        data.m_77762_();
        broadcast(server, team, Component.m_237113_("§b[팀] 새 팀장: §f" + nameOf(server, targetId)));
        syncTeam(server, team);
        return true;
    }

    /**
     * Copies the member list before clearing membership entries; only online members are told and
     * resynced, and the team's pings are dropped along with it.
     */
    public static boolean disband(ServerPlayer actor) {
        MinecraftServer server = actor.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        TeamSavedData.Team team = teamOf(server, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 팀을 해산할 수 있습니다.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        List<UUID> members = new ArrayList<>(team.members);
        for (UUID member : members) data.membership().remove(member);
        data.teams().remove(team.id);
        PINGS.remove(team.id);
        data.m_77762_();
        for (UUID member : members) {
            ServerPlayer p = server.m_6846_().m_11259_(member);
            if (p != null) {
                p.m_213846_(Component.m_237113_("§c[팀] 팀이 해산되었습니다."));
                sync(p);
            }
        }
        return true;
    }

    /**
     * Copies the chosen member's base location at this moment, refreshing that base first if the
     * owner is online; later changes to the base don't move the rally point.
     */
    public static boolean setRally(ServerPlayer actor, UUID baseOwner) {
        MinecraftServer server = actor.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        TeamSavedData.Team team = teamOf(server, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 집결지를 지정할 수 있습니다.");
        if (!team.members.contains(baseOwner)) return fail(actor, "팀원을 선택하세요.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        ServerPlayer owner = server.m_6846_().m_11259_(baseOwner);
        if (owner != null) BaseRegistry.update(owner);
        BaseRegistry.Base base = BaseRegistry.get(baseOwner);
        if (base == null) return fail(actor, "선택한 팀원의 유효한 거점이 없습니다.");
        // Stored as the dimension key text plus the three position components so the packet can
        // carry it without the base record.
        team.rallyDimension = base.dim().m_135782_().toString();
        team.rallyX = base.pos().m_123341_();
        team.rallyY = base.pos().m_123342_();
        team.rallyZ = base.pos().m_123343_();
        addActivity(data, team, "집결지 지정 · " + nameOf(server, baseOwner) + "의 거점");
        data.m_77762_();
        broadcast(server, team, Component.m_237113_("§b[팀] 집결지가 §f" + nameOf(server, baseOwner) + "§7님의 거점으로 변경되었습니다."));
        syncTeam(server, team);
        return true;
    }

    /**
     * Any kind other than the four listed, including "location" from the terminal default, becomes
     * the generic location label. Pings last 30 seconds.
     */
    public static boolean ping(ServerPlayer player, String kind) {
        TeamSavedData.Team team = teamOf(player.f_8924_, player.m_20148_());
        if (team == null) return fail(player, "팀이 없습니다.");
        String normalized = switch (kind) {
            case "enemy" -> "적 발견";
            case "danger" -> "위험";
            case "item" -> "아이템";
            case "gather" -> "집결";
            default -> "위치";
        };
        long now = now(player.f_8924_);
        List<Ping> list = PINGS.computeIfAbsent(team.id, ignored -> new ArrayList<>());
        // Besides expired entries, this removes the sender's previous ping of the same kind, so
        // each sender holds at most one live ping of each of these kinds.
        list.removeIf(p -> p.expiresAt() <= now || (p.sender().equals(player.m_20148_()) && p.kind().equals(normalized)));
        // Appended at the end, so the cap of eight below evicts the oldest pings first.
        list.add(new Ping(normalized, player.m_20148_(), player.m_36316_().getName(), player.m_9236_().m_46472_().m_135782_().toString(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), now + PING_TICKS));
        while (list.size() > 8) list.remove(0);
        broadcast(player.f_8924_, team, Component.m_237113_("§e[팀 핑] §f" + player.m_36316_().getName() + " §7· " + normalized));
        syncTeam(player.f_8924_, team);
        return true;
    }

    /**
     * Allowed only in combat or at or below half health: with 20 max health, 10 passes, while 10.5
     * out of combat is refused. The request replaces the sender's earlier one and lasts a minute.
     */
    public static boolean rescue(ServerPlayer player) {
        TeamSavedData.Team team = teamOf(player.f_8924_, player.m_20148_());
        if (team == null) return fail(player, "팀이 없습니다.");
        if (!PlayerData.inCombat(player) && player.m_21223_() > player.m_21233_() * 0.5F)
            return fail(player, "구조 요청은 전투 중이거나 체력이 50% 이하일 때 사용할 수 있습니다.");
        long now = now(player.f_8924_);
        List<Ping> list = PINGS.computeIfAbsent(team.id, ignored -> new ArrayList<>());
        list.removeIf(p -> p.sender().equals(player.m_20148_()) && p.kind().equals("구조 요청"));
        list.add(new Ping("구조 요청", player.m_20148_(), player.m_36316_().getName(), player.m_9236_().m_46472_().m_135782_().toString(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), now + RESCUE_TICKS));
        broadcast(player.f_8924_, team, Component.m_237113_("§c[구조 요청] §f" + player.m_36316_().getName() + "§7님이 구조를 요청했습니다."));
        syncTeam(player.f_8924_, team);
        return true;
    }

    /**
     * Death pings last three minutes and are not deduplicated, so repeated deaths add separate
     * markers until the cap of eight pushes old ones out.
     */
    public static void onDeath(ServerPlayer player) {
        TeamSavedData.Team team = teamOf(player.f_8924_, player.m_20148_());
        if (team == null) return;
        long now = now(player.f_8924_);
        List<Ping> list = PINGS.computeIfAbsent(team.id, ignored -> new ArrayList<>());
        list.add(new Ping("사망 위치", player.m_20148_(), player.m_36316_().getName(), player.m_9236_().m_46472_().m_135782_().toString(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), now + DEATH_PING_TICKS));
        while (list.size() > 8) list.remove(0);
        broadcast(player.f_8924_, team, Component.m_237113_("§c[팀] §f" + player.m_36316_().getName() + "§7님의 사망 위치가 3분간 표시됩니다."));
    }

    /**
     * The flag sits in the player's tag and is read by routeChatIfEnabled on each chat message.
     */
    public static boolean toggleTeamChat(ServerPlayer player) {
        if (teamOf(player.f_8924_, player.m_20148_()) == null) return fail(player, "팀이 없습니다.");
        boolean enabled = !PlayerData.tag(player).m_128471_("teamChat");
        PlayerData.tag(player).m_128379_("teamChat", enabled);
        ok(player, "팀 채팅 모드가 " + (enabled ? "활성화" : "비활성화") + "되었습니다.");
        sync(player);
        return true;
    }

    /**
     * Returns true when the message was diverted: the public chat event is cancelled and the raw
     * text goes only to the team. A leftover flag on a teamless player is switched off and the
     * message passes through.
     */
    public static boolean routeChatIfEnabled(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (!PlayerData.tag(player).m_128471_("teamChat")) return false;
        if (teamOf(player.f_8924_, player.m_20148_()) == null) {
            PlayerData.tag(player).m_128379_("teamChat", false);
            return false;
        }
        event.setCanceled(true);
        sendTeamChat(player, event.getRawText());
        return true;
    }

    public static boolean sendTeamChat(ServerPlayer player, String message) {
        TeamSavedData.Team team = teamOf(player.f_8924_, player.m_20148_());
        if (team == null) return fail(player, "팀이 없습니다.");
        // Line breaks become spaces before trimming; text still longer than 180 characters is cut
        // to its first 180, and empty text sends nothing and gives no message.
        String clean = message == null ? "" : message.replace('\n', ' ').replace('\r', ' ').trim();
        if (clean.isEmpty()) return false;
        if (clean.length() > 180) clean = clean.substring(0, 180);
        Component line = Component.m_237113_("§b[팀] §f" + player.m_36316_().getName() + "§7: §f" + clean);
        broadcast(player.f_8924_, team, line);
        return true;
    }

    /**
     * Needs at least two members and training mode off. At now = 1000, preparation ends at 1200,
     * the ready window at 7200 and the cooldown at 13000; the team id is stored for the check in
     * handleFriendlyHit.
     */
    public static boolean armBetrayal(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        TeamSavedData.Team team = teamOf(server, player.m_20148_());
        if (team == null || team.members.size() < 2) return fail(player, "배신할 팀원이 없습니다.");
        if (team.trainingMode) return fail(player, "훈련 모드에서는 배신을 준비할 수 없습니다.");
        long now = now(server);
        // CompoundTagAccess only forwards to PlayerData.tag(player), fetching the tag again on
        // each call.
        CompoundTagAccess t = new CompoundTagAccess(player);
        if (t.getLong("betrayCooldownUntil") > now) return fail(player, "배신 준비 재사용 대기시간이 남아 있습니다.");
        t.putLong("betrayPrepareUntil", now + BETRAY_PREP_TICKS);
        t.putLong("betrayReadyUntil", now + BETRAY_PREP_TICKS + BETRAY_READY_TICKS);
        t.putUuid("betrayTeam", team.id);
        t.putLong("betrayCooldownUntil", now + BETRAY_COOLDOWN_TICKS);
        player.m_213846_(Component.m_237113_("§c[배신] 10초 준비가 시작되었습니다. 준비 완료 후 5분 안에 팀원의 뒤를 공격하면 배신이 성립합니다."));
        sync(player);
        return true;
    }

    /**
     * Clears only the timing keys and team id; betrayCooldownUntil stays, so re-arming remains
     * blocked until the original cooldown ends.
     */
    public static boolean cancelBetrayal(ServerPlayer player) {
        if (!isBetrayalActive(player)) return fail(player, "진행 중인 배신 준비가 없습니다.");
        clearBetrayal(player);
        ok(player, "배신 준비를 취소했습니다. 재사용 쿨타임은 유지됩니다.");
        sync(player);
        return true;
    }

    /** Returns true if the hit between teammates was cancelled. */
    public static boolean handleFriendlyHit(LivingHurtEvent event, ServerPlayer attacker, ServerPlayer victim) {
        // Training mode lets the hit through untouched. Outside it the hit is cancelled unless the
        // attacker is in the ready phase for this team and strikes from behind, in which case the
        // damage is split and the betrayal executes.
        MinecraftServer server = attacker.f_8924_;
        TeamSavedData.Team team = teamOf(server, attacker.m_20148_());
        if (team == null || !team.members.contains(victim.m_20148_())) return false;
        if (team.trainingMode) return false;

        // 0 means no betrayal, 1 preparing, 2 ready, as computed by betrayalState.
        int state = betrayalState(attacker);
        // A betrayal counts only against the team it was armed in.
        if (state != 0 && !(PlayerData.tag(attacker).m_128403_("betrayTeam") && team.id.equals(PlayerData.tag(attacker).m_128342_("betrayTeam")))) state = 0;
        if (state == 2) {
            if (event.getSource().m_7640_() == attacker && isBehind(attacker, victim)) {
                // Example: a 10-point hit becomes 5 here and 5 is parked as bypass; if armor later
                // cuts the 5 to 3, applyBackstabBypass adds the parked 5 for 8.
                float rawAfterGlobalReductions = Math.max(0F, event.getAmount());
                float bypass = rawAfterGlobalReductions * 0.5F;
                event.setAmount(rawAfterGlobalReductions * 0.5F);
                PENDING_BACKSTABS.put(victim.m_20148_(), new PendingBackstab(attacker.m_20148_(), bypass, now(server) + 4));
                // Runs before returning false, so the hit itself is not cancelled.
                executeBetrayal(attacker, victim, team);
                return false;
            }
            // Ready but not a valid rear hit: cancelled, and the betrayal stays armed for another
            // try.
            event.setCanceled(true);
            attacker.m_5661_(Component.m_237113_("§c배신은 팀원의 뒤에서 근접 공격을 적중시켜야 성립합니다."), true);
            return true;
        }
        // States 0 and 1 both cancel; only a preparing attacker gets a hint.
        event.setCanceled(true);
        if (state == 1) attacker.m_5661_(Component.m_237113_("§7배신 준비 중입니다. 준비가 끝난 뒤 후방 공격을 적중시키세요."), true);
        return true;
    }

    /**
     * The pending entry is removed on the first damage event for that victim whether or not it
     * applies, and it is used only if not expired and the source's m_7639_ is the same attacker.
     */
    public static void applyBackstabBypass(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        PendingBackstab pending = PENDING_BACKSTABS.remove(victim.m_20148_());
        if (pending == null || pending.expiresAt() < now(victim.f_8924_)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker) || !attacker.m_20148_().equals(pending.attacker())) return;
        // The half held back in the hurt stage is added after armor has been applied.
        event.setAmount(Math.max(0F, event.getAmount()) + pending.bypassAmount());
    }

    /**
     * Members are copied before removal so every former teammate can be told. The betrayer loses
     * the armed state and gets +1 betrayal count, +2 wanted level and a one-hour block on
     * rejoining this team.
     */
    private static void executeBetrayal(ServerPlayer betrayer, ServerPlayer victim, TeamSavedData.Team team) {
        MinecraftServer server = betrayer.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        UUID teamId = team.id;
        String betrayerName = betrayer.m_36316_().getName();
        List<UUID> formerMembers = new ArrayList<>(team.members);
        clearBetrayal(betrayer);
        PlayerData.tag(betrayer).m_128405_("betrayalCount", PlayerData.tag(betrayer).m_128451_("betrayalCount") + 1);
        PlayerData.wanted(betrayer, PlayerData.wanted(betrayer) + 2);
        setRejoinCooldown(data, betrayer, teamId, BETRAY_REJOIN_TICKS);
        removeMember(data, team, betrayer.m_20148_(), "배신 · " + betrayerName, true);
        // Tracking is set up only if someone remains; a betrayed two-member team becomes one
        // member who tracks the betrayer for ten minutes.
        if (!team.members.isEmpty()) {
            team.betrayerTracks.put(betrayer.m_20148_(), now(server) + BETRAYER_TRACK_TICKS);
            addActivity(data, team, "배신자 추적 시작 · " + betrayerName + " · 10분");
        }
        data.m_77762_();
        betrayer.m_213846_(Component.m_237113_("§c⚠ 배신 성공! 첫 공격의 50%가 방어구를 무시합니다. 수배 단계 +2 / 기존 팀 재가입 1시간 제한"));
        for (UUID id : formerMembers) {
            if (id.equals(betrayer.m_20148_())) continue;
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null) p.m_213846_(Component.m_237113_("§c⚠ " + betrayerName + "님이 팀을 배신했습니다. 10분 동안 방향과 거리를 추적할 수 있습니다."));
        }
        // A team left empty is deleted; the betrayer is resynced on their own because syncTeam no
        // longer reaches them.
        if (team.members.isEmpty()) data.teams().remove(teamId);
        else syncTeam(server, team);
        sync(betrayer);
    }

    /**
     * With both deadlines absent they read as 0, so the result is 0 without clearing anything. If
     * ready has passed, the keys are erased as a side effect; otherwise a prepare deadline still
     * ahead gives 1 and a passed one gives 2.
     */
    public static int betrayalState(ServerPlayer player) {
        long now = now(player.f_8924_);
        long prep = PlayerData.tag(player).m_128454_("betrayPrepareUntil");
        long ready = PlayerData.tag(player).m_128454_("betrayReadyUntil");
        if (ready <= now) {
            if (prep > 0 || ready > 0) clearBetrayal(player);
            return 0;
        }
        return prep > now ? 1 : 2;
    }

    /**
     * Seconds left in the current phase, rounded up: 21 ticks left gives (21 + 19) / 20 = 2,
     * exactly 20 gives 1.
     */
    public static int betrayalSeconds(ServerPlayer player) {
        long now = now(player.f_8924_);
        int state = betrayalState(player);
        long until = state == 1 ? PlayerData.tag(player).m_128454_("betrayPrepareUntil") : PlayerData.tag(player).m_128454_("betrayReadyUntil");
        return state == 0 ? 0 : (int) Math.max(0L, (until - now + 19L) / 20L);
    }

    /**
     * Gate for leaving, withdrawing and most leader actions; through betrayalState it can also
     * erase expired betrayal keys.
     */
    public static boolean isBetrayalActive(ServerPlayer player) { return betrayalState(player) != 0; }

    private static void clearBetrayal(ServerPlayer player) {
        PlayerData.tag(player).m_128473_("betrayPrepareUntil");
        PlayerData.tag(player).m_128473_("betrayReadyUntil");
        PlayerData.tag(player).m_128473_("betrayTeam");
    }

    /**
     * Turning training on also clears any active betrayal of online members; offline members are
     * not touched.
     */
    public static boolean toggleTraining(ServerPlayer actor) {
        TeamSavedData data = TeamSavedData.get(actor.f_8924_);
        TeamSavedData.Team team = teamOf(actor.f_8924_, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 훈련 모드를 변경할 수 있습니다.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        team.trainingMode = !team.trainingMode;
        if (team.trainingMode) {
            for (UUID id : team.members) {
                ServerPlayer member = actor.f_8924_.m_6846_().m_11259_(id);
                if (member != null && isBetrayalActive(member)) clearBetrayal(member);
            }
        }
        addActivity(data, team, "훈련 모드 " + (team.trainingMode ? "ON" : "OFF"));
        data.m_77762_();
        broadcast(actor.f_8924_, team, Component.m_237113_("§b[팀] 훈련 모드가 " + (team.trainingMode ? "§a활성화" : "§c비활성화") + "§r되었습니다."));
        syncTeam(actor.f_8924_, team);
        return true;
    }

    /**
     * Flips whether non-leaders may withdraw from the shared storage; the leader can always
     * withdraw.
     */
    public static boolean toggleWithdrawPolicy(ServerPlayer actor) {
        TeamSavedData data = TeamSavedData.get(actor.f_8924_);
        TeamSavedData.Team team = teamOf(actor.f_8924_, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 보급함 출금 권한을 변경할 수 있습니다.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        team.membersCanWithdraw = !team.membersCanWithdraw;
        addActivity(data, team, "보급함 출금 · " + (team.membersCanWithdraw ? "전체 팀원" : "팀장만"));
        data.m_77762_();
        syncTeam(actor.f_8924_, team);
        return true;
    }

    /**
     * If the stored colour is not in COLORS, index stays 0 and the next colour is "blue"; from
     * "aqua" at index 5 it wraps to (5 + 1) % 6 = 0, "green".
     */
    public static boolean cycleColor(ServerPlayer actor) {
        TeamSavedData data = TeamSavedData.get(actor.f_8924_);
        TeamSavedData.Team team = teamOf(actor.f_8924_, actor.m_20148_());
        if (team == null || !team.leader.equals(actor.m_20148_())) return fail(actor, "팀장만 팀 색상을 변경할 수 있습니다.");
        if (isBetrayalActive(actor)) return fail(actor, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        int index = 0;
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i].equals(team.colorKey)) index = i;
        team.colorKey = COLORS[(index + 1) % COLORS.length];
        addActivity(data, team, "팀 색상 변경 · " + team.colorKey);
        data.m_77762_();
        syncTeam(actor.f_8924_, team);
        return true;
    }

    /**
     * Moves one item or the whole held stack into team.storage; any member may deposit, but the
     * item with registry id obraria:portable_terminal is refused.
     */
    public static boolean depositStorage(ServerPlayer player, boolean wholeStack) {
        TeamSavedData data = TeamSavedData.get(player.f_8924_);
        TeamSavedData.Team team = teamOf(player.f_8924_, player.m_20148_());
        if (team == null) return fail(player, "팀이 없습니다.");
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return fail(player, "주 손에 넣을 아이템을 들어주세요.");
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        if (id != null && id.m_135827_().equals("obraria") && id.m_135815_().equals("portable_terminal"))
            return fail(player, "단말기는 보급함에 넣을 수 없습니다.");
        int amount = wholeStack ? held.m_41613_() : 1;
        int remaining = amount;
        // First pass tops up matching stacks to their max size, second pass fills empty slots.
        // Example: holding 10, a stored stack at 60 of 64 takes 4 and the first empty slot gets
        // the other 6.
        for (int i = 0; i < team.storage.size() && remaining > 0; i++) {
            ItemStack stored = team.storage.get(i);
            if (stored.m_41619_() || !ItemStack.m_150942_(stored, held)) continue;
            int room = Math.max(0, stored.m_41741_() - stored.m_41613_());
            int move = Math.min(room, remaining);
            if (move > 0) { stored.m_41769_(move); remaining -= move; }
        }
        for (int i = 0; i < team.storage.size() && remaining > 0; i++) {
            ItemStack stored = team.storage.get(i);
            if (!stored.m_41619_()) continue;
            int move = Math.min(held.m_41741_(), remaining);
            ItemStack copy = held.m_41777_();
            copy.m_41764_(move);
            team.storage.set(i, copy);
            remaining -= move;
        }
        // Only what fit is taken from the hand, so a nearly full storage moves part of the stack
        // and leaves the rest held.
        int moved = amount - remaining;
        if (moved <= 0) return fail(player, "팀 보급함이 가득 찼습니다.");
        held.m_41774_(moved);
        addActivity(data, team, "보급함 입고 · " + player.m_36316_().getName() + " · " + moved + "개");
        data.m_77762_();
        syncTeam(player.f_8924_, team);
        return true;
    }

    /**
     * Blocked during any betrayal phase and, while the policy is off, for non-leaders; an
     * out-of-range slot returns false with no message.
     */
    public static boolean withdrawStorage(ServerPlayer player, int slot, boolean wholeStack) {
        TeamSavedData data = TeamSavedData.get(player.f_8924_);
        TeamSavedData.Team team = teamOf(player.f_8924_, player.m_20148_());
        if (team == null) return fail(player, "팀이 없습니다.");
        if (isBetrayalActive(player)) return fail(player, "배신 준비 중에는 팀 보급함에서 꺼낼 수 없습니다.");
        if (!team.membersCanWithdraw && !team.leader.equals(player.m_20148_())) return fail(player, "현재 팀장만 보급함에서 꺼낼 수 있습니다.");
        if (slot < 0 || slot >= team.storage.size()) return false;
        ItemStack stored = team.storage.get(slot);
        if (stored.m_41619_()) return fail(player, "빈 보급함 슬롯입니다.");
        int amount = wholeStack ? stored.m_41613_() : 1;
        // A copy of the requested amount goes to the inventory, and if that call reports false it
        // goes to m_36176_ instead. The stored stack then shrinks, and an emptied slot is reset to
        // the empty stack constant.
        ItemStack out = stored.m_41777_();
        out.m_41764_(amount);
        if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
        stored.m_41774_(amount);
        if (stored.m_41619_()) team.storage.set(slot, ItemStack.f_41583_);
        addActivity(data, team, "보급함 출고 · " + player.m_36316_().getName() + " · " + amount + "개");
        data.m_77762_();
        syncTeam(player.f_8924_, team);
        return true;
    }

    /**
     * Per-tick housekeeping that updates presence, expires betrayals, rejoin blocks, tracks and
     * pings, and hands leadership over after a week of absence. It resends state to every team
     * each tick, so clients see countdowns advance.
     */
    public static void tick(MinecraftServer server) {
        long now = now(server);
        TeamSavedData data = TeamSavedData.get(server);
        boolean dirty = false;
        boolean persistPresence = now % 1200L == 0L; // online presence is written only once per minute
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            TeamSavedData.Team team = teamOf(server, player.m_20148_());
            if (team != null && persistPresence) {
                team.lastSeen.put(player.m_20148_(), now);
                dirty = true;
            }
            // Called only for its side effect of erasing expired betrayal keys.
            betrayalState(player);
        }
        if (data.rejoinBlocks().entrySet().removeIf(e -> e.getValue().expiresAt() <= now)) dirty = true;
        for (TeamSavedData.Team team : new ArrayList<>(data.teams().values())) {
            // Expired betrayer tracks and pings are pruned here; a team whose ping list empties
            // loses its map entry.
            team.betrayerTracks.entrySet().removeIf(e -> e.getValue() <= now);
            List<Ping> pings = PINGS.get(team.id);
            if (pings != null) {
                pings.removeIf(p -> p.expiresAt() <= now);
                if (pings.isEmpty()) PINGS.remove(team.id);
            }
            // Long-term inactive leader protection: only when more than one member remains.
            ServerPlayer leaderOnline = server.m_6846_().m_11259_(team.leader);
            // Only an offline leader with at least one other member qualifies; lastSeen falls back
            // to the creation tick and is refreshed only once a minute while online. The new
            // leader is the first non-leader member in iteration order.
            if (leaderOnline == null && team.members.size() > 1) {
                long lastSeen = team.lastSeen.getOrDefault(team.leader, team.createdAt);
                if (now - lastSeen >= LEADER_INACTIVE_TICKS) {
                    UUID replacement = team.members.stream().filter(id -> !id.equals(team.leader)).findFirst().orElse(null);
                    if (replacement != null) {
                        team.leader = replacement;
                        addActivity(data, team, "팀장 자동 위임 · 7일 미접속 · " + nameOf(server, replacement));
                        broadcast(server, team, Component.m_237113_("§b[팀] 기존 팀장 장기 미접속으로 §f" + nameOf(server, replacement) + "§7님에게 팀장이 자동 위임되었습니다."));
                        dirty = true;
                    }
                }
            }
            syncTeam(server, team);
        }
        if (dirty) data.m_77762_();
    }

    /**
     * Builds the whole view for one player from scratch; without a team the packet carries only
     * the chat flag, betrayal count and invites. Member and tracked-betrayer positions are sent
     * only when in the viewer's dimension, otherwise as zeros, and offline entries carry no
     * coordinates.
     */
    public static void sync(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        TeamSavedData data = TeamSavedData.get(server);
        long now = now(server);
        cleanupInvites(data, player.m_20148_(), now);
        List<TeamStatePacket.Invite> inviteRows = new ArrayList<>();
        for (TeamSavedData.Invite invite : data.invites().getOrDefault(player.m_20148_(), List.of())) {
            TeamSavedData.Team invitedTeam = data.teams().get(invite.teamId());
            if (invitedTeam == null || invite.expiresAt() <= now) continue;
            inviteRows.add(new TeamStatePacket.Invite(invite.teamId().toString(), invitedTeam.name, invite.inviterName(), seconds(invite.expiresAt() - now)));
        }
        boolean teamChat = PlayerData.tag(player).m_128471_("teamChat");
        int betrayalCount = PlayerData.tag(player).m_128451_("betrayalCount");
        TeamSavedData.Team team = teamOf(server, player.m_20148_());
        TeamStatePacket packet;
        if (team == null) {
            packet = TeamStatePacket.empty(teamChat, betrayalCount, List.copyOf(inviteRows));
        } else {
            List<TeamStatePacket.Member> members = new ArrayList<>();
            for (UUID id : team.members) {
                ServerPlayer member = server.m_6846_().m_11259_(id);
                if (member == null) {
                    members.add(new TeamStatePacket.Member(id.toString(), nameOf(server, id), false, "", 0, 0, 0, "오프라인", BaseRegistry.get(id) != null));
                } else {
                    // Combat takes priority over health: at 5 of 20 health a member in combat
                    // shows as in combat, out of combat 5 ≤ 6 shows as near death.
                    String status = PlayerData.inCombat(member) ? "전투" : member.m_21223_() <= member.m_21233_() * 0.3F ? "빈사" : "정상";
                    boolean sameDimension = member.m_9236_().m_46472_().equals(player.m_9236_().m_46472_());
                    members.add(new TeamStatePacket.Member(id.toString(), member.m_36316_().getName(), true,
                            member.m_9236_().m_46472_().m_135782_().toString(), sameDimension ? member.m_20185_() : 0,
                            sameDimension ? member.m_20186_() : 0, sameDimension ? member.m_20189_() : 0, status, BaseRegistry.get(id) != null));
                }
            }
            List<TeamStatePacket.Ping> pings = new ArrayList<>();
            for (Ping p : PINGS.getOrDefault(team.id, List.of())) {
                if (p.expiresAt() <= now) continue;
                pings.add(new TeamStatePacket.Ping(p.kind(), p.senderName(), p.dimension(), p.x(), p.y(), p.z(), seconds(p.expiresAt() - now)));
            }
            List<TeamStatePacket.Track> tracks = new ArrayList<>();
            for (Map.Entry<UUID, Long> e : team.betrayerTracks.entrySet()) {
                if (e.getValue() <= now) continue;
                UUID id = e.getKey();
                ServerPlayer target = server.m_6846_().m_11259_(id);
                if (target == null) {
                    tracks.add(new TeamStatePacket.Track(id.toString(), nameOf(server, id), false, "", 0, 0, 0, seconds(e.getValue() - now)));
                } else {
                    boolean sameDimension = target.m_9236_().m_46472_().equals(player.m_9236_().m_46472_());
                    tracks.add(new TeamStatePacket.Track(id.toString(), target.m_36316_().getName(), true,
                            target.m_9236_().m_46472_().m_135782_().toString(), sameDimension ? target.m_20185_() : 0,
                            sameDimension ? target.m_20186_() : 0, sameDimension ? target.m_20189_() : 0, seconds(e.getValue() - now)));
                }
            }
            List<TeamStatePacket.Storage> storage = new ArrayList<>();
            for (int i = 0; i < team.storage.size(); i++) {
                ItemStack stack = team.storage.get(i);
                if (stack == null || stack.m_41619_()) continue;
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                storage.add(new TeamStatePacket.Storage(i, id == null ? "minecraft:air" : id.toString(), stack.m_41786_().getString(), stack.m_41613_()));
            }
            // Activity entries hold System.currentTimeMillis values, so the reversed sort puts the
            // newest first; ten of up to thirty are sent.
            List<String> activity = team.activity.stream()
                    .sorted(Comparator.comparingLong(TeamSavedData.Activity::tick).reversed())
                    .limit(10).map(TeamSavedData.Activity::text).toList();
            packet = new TeamStatePacket(true, team.id.toString(), team.name, team.leader.toString(),
                    team.leader.equals(player.m_20148_()), teamChat, team.trainingMode, team.membersCanWithdraw, team.colorKey,
                    betrayalState(player), betrayalSeconds(player), betrayalCount,
                    team.rallyDimension, team.rallyX, team.rallyY, team.rallyZ, List.copyOf(members), List.copyOf(inviteRows),
                    List.copyOf(pings), List.copyOf(tracks), List.copyOf(storage), List.copyOf(activity));
        }
        // Sent to this one player only.
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Offline members are skipped; they get a full view on their next sync.
     */
    public static void syncTeam(MinecraftServer server, TeamSavedData.Team team) {
        for (UUID id : team.members) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) sync(player);
        }
    }

    /**
     * Returns false only when the string lacks the "team:" prefix; any team action, even unknown
     * or malformed, returns true. The limit of 4 keeps the fourth field whole:
     * "team:removed_withdraw:3:all" gives slot 3 and whole stack.
     */
    public static boolean handleTerminalAction(ServerPlayer player, String action) {
        if (action == null || !action.startsWith("team:")) return false;
        String[] p = action.split(":", 4);
        if (p.length < 2) return true;
        switch (p[1]) {
            // Only the third field becomes the name, so "team:create:Red:Fox" creates a team named
            // "Red".
            case "create" -> create(player, p.length >= 3 ? p[2] : "");
            case "invite" -> invite(player, p.length >= 3 ? p[2] : "");
            case "accept" -> acceptInvite(player, p.length >= 3 ? p[2] : "");
            case "decline" -> declineInvite(player, p.length >= 3 ? p[2] : "");
            case "leave" -> leave(player);
            case "disband" -> disband(player);
            // Ids that fail to parse are ignored with no message.
            case "kick" -> { UUID id = parseUuid(p.length >= 3 ? p[2] : ""); if (id != null) kick(player, id); }
            case "transfer" -> { UUID id = parseUuid(p.length >= 3 ? p[2] : ""); if (id != null) transfer(player, id); }
            case "rally" -> { UUID id = parseUuid(p.length >= 3 ? p[2] : ""); if (id != null) setRally(player, id); }
            case "ping" -> ping(player, p.length >= 3 ? p[2] : "location");
            case "rescue" -> rescue(player);
            case "chat" -> toggleTeamChat(player);
            case "betray" -> armBetrayal(player);
            case "betray_cancel" -> cancelBetrayal(player);
            case "training" -> toggleTraining(player);
            case "removed_policyx" -> toggleWithdrawPolicy(player);
            case "color" -> cycleColor(player);
            case "removed_deposit_one" -> depositStorage(player, false);
            case "removed_deposit_stack" -> depositStorage(player, true);
            // Needs both slot and mode fields; a non-numeric slot is ignored, and any mode other
            // than "all" withdraws one item.
            case "removed_withdraw" -> { if (p.length >= 4) try { withdrawStorage(player, Integer.parseInt(p[2]), p[3].equals("all")); } catch (NumberFormatException ignored) {} }
            case "sync" -> sync(player);
            default -> {}
        }
        return true;
    }

    /**
     * Updates the team set, its lastSeen map and the membership index together so teamOf stays
     * consistent. A departing leader is replaced by the first remaining member the collection
     * yields, and for a betrayal the new leader's short id is logged.
     */
    private static void removeMember(TeamSavedData data, TeamSavedData.Team team, UUID member, String log, boolean betrayal) {
        team.members.remove(member);
        team.lastSeen.remove(member);
        data.membership().remove(member);
        if (!team.members.isEmpty() && team.leader.equals(member)) team.leader = team.members.iterator().next();
        addActivity(data, team, log);
        if (betrayal && !team.members.isEmpty()) addActivity(data, team, "팀장 상태 · " + shortId(team.leader));
    }

    /**
     * A bounded log of 30 entries; the oldest drop off the front, and each call also runs m_77762_
     * on the data.
     */
    private static void addActivity(TeamSavedData data, TeamSavedData.Team team, String text) {
        team.activity.addLast(new TeamSavedData.Activity(System.currentTimeMillis(), text));
        while (team.activity.size() > 30) team.activity.removeFirst();
        data.m_77762_();
    }

    /**
     * Drops invites that have expired or whose team is gone, and removes the player's key once
     * nothing is left.
     */
    private static void cleanupInvites(TeamSavedData data, UUID player, long now) {
        List<TeamSavedData.Invite> list = data.invites().get(player);
        if (list == null) return;
        if (list.removeIf(invite -> invite.expiresAt() <= now || !data.teams().containsKey(invite.teamId()))) data.m_77762_();
        if (list.isEmpty()) data.invites().remove(player);
    }

    /**
     * The shared map keeps one block per player, so only their latest cooldown is checked there,
     * and an expired one is removed on the spot; either store blocking this team is enough.
     */
    private static boolean rejoinBlocked(TeamSavedData data, ServerPlayer player, UUID teamId, long now) {
        TeamSavedData.RejoinBlock block = data.rejoinBlocks().get(player.m_20148_());
        if (block != null) {
            if (block.expiresAt() <= now) {
                data.rejoinBlocks().remove(player.m_20148_());
                data.m_77762_();
            } else if (block.teamId().equals(teamId)) {
                return true;
            }
        }
        // Also honour the cooldown stored in the player's own data.
        CompoundTag tag = PlayerData.tag(player);
        // Example: a matching formerTeamId with formerTeamUntil 5000 blocks at now 4000 but no
        // longer at 5000.
        return tag.m_128403_("formerTeamId") && tag.m_128342_("formerTeamId").equals(teamId) && tag.m_128454_("formerTeamUntil") > now;
    }

    /**
     * Writes the shared-map entry and the player's own tag, so the tag still holds this block if a
     * later cooldown replaces the map entry.
     */
    private static void setRejoinCooldown(TeamSavedData data, ServerPlayer player, UUID teamId, long duration) {
        setRejoinCooldown(data, player.f_8924_, player.m_20148_(), teamId, duration);
        long until = now(player.f_8924_) + duration;
        PlayerData.tag(player).m_128362_("formerTeamId", teamId);
        PlayerData.tag(player).m_128356_("formerTeamUntil", until);
    }

    /**
     * Takes only an id, so it works for offline players; it writes the shared map alone and
     * overwrites any earlier block for that player.
     */
    private static void setRejoinCooldown(TeamSavedData data, MinecraftServer server, UUID playerId, UUID teamId, long duration) {
        data.rejoinBlocks().put(playerId, new TeamSavedData.RejoinBlock(teamId, now(server) + duration));
        data.m_77762_();
    }

    /**
     * Works only in the horizontal plane: the victim's look and the direction to the attacker are
     * flattened and normalised, then compared by dot product. An attacker on the same spot, or a
     * victim looking straight up or down, gives a near-zero vector and counts as not behind.
     */
    private static boolean isBehind(ServerPlayer attacker, ServerPlayer victim) {
        Vec3 look = victim.m_20154_();
        Vec3 toAttacker = new Vec3(attacker.m_20185_() - victim.m_20185_(), 0D, attacker.m_20189_() - victim.m_20189_());
        Vec3 flatLook = new Vec3(look.f_82479_, 0D, look.f_82481_);
        if (toAttacker.m_82556_() < 1.0E-4D || flatLook.m_82556_() < 1.0E-4D) return false;
        // Example: victim facing +X with the attacker straight behind gives -1, behind; an
        // attacker to the side gives 0, not behind.
        double dot = flatLook.m_82541_().m_82526_(toAttacker.m_82541_());
        return dot <= -0.5D; // attacker is within the 120-degree rear arc of the teammate
    }

    /**
     * Online members only; offline members never receive the message.
     */
    private static void broadcast(MinecraftServer server, TeamSavedData.Team team, Component component) {
        for (UUID id : team.members) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) player.m_213846_(component);
        }
    }

    private static String sanitizeName(String value) {
        if (value == null) return "";
        return value.replaceAll("[\\r\\n§:]", "").trim();
    }

    /**
     * Returns null for malformed or null text instead of throwing.
     */
    private static UUID parseUuid(String value) {
        try { return UUID.fromString(value); } catch (Exception ex) { return null; }
    }

    /**
     * Tries online players, then the profile lookup through m_129927_; if neither gives a name, or
     * the lookup throws, the first 8 characters of the UUID are shown.
     */
    private static String nameOf(MinecraftServer server, UUID id) {
        ServerPlayer online = server.m_6846_().m_11259_(id);
        if (online != null) return online.m_36316_().getName();
        try {
            return server.m_129927_().m_11002_(id).map(profile -> profile.getName()).orElse(id.toString().substring(0, 8));
        } catch (Exception ignored) {
            return id.toString().substring(0, 8);
        }
    }

    private static String shortId(UUID id) { return id == null ? "없음" : id.toString().substring(0, 8); }
    /**
     * The single clock for every deadline in this class, read from the level returned by
     * m_129783_.
     */
    private static long now(MinecraftServer server) { return server.m_129783_().m_46467_(); }
    /**
     * Rounds ticks up to whole seconds, clamped to 0..Integer.MAX_VALUE: 0 gives 0, 1 gives 1, 40
     * gives 2, any negative gives 0.
     */
    private static int seconds(long ticks) { return (int) Math.max(0, Math.min(Integer.MAX_VALUE, (ticks + 19L) / 20L)); }

    /**
     * Sends red text through m_5661_ and returns false, so callers can reject and return in one
     * line.
     */
    private static boolean fail(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_("§c" + text), true);
        return false;
    }

    /**
     * Green counterpart that returns true.
     */
    private static boolean ok(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_("§a" + text), true);
        return true;
    }

    /**
     * Thin wrapper used by armBetrayal that fetches the player tag again on every call.
     */
    private static final class CompoundTagAccess {
        private final ServerPlayer player;
        private CompoundTagAccess(ServerPlayer player) { this.player = player; }
        long getLong(String key) { return PlayerData.tag(player).m_128454_(key); }
        void putLong(String key, long value) { PlayerData.tag(player).m_128356_(key, value); }
        void putUuid(String key, UUID value) { PlayerData.tag(player).m_128362_(key, value); }
    }
}
