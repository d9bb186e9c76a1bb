/*
 * Keeps the latest TeamStatePacket for client code to read through get. It refreshes an open
 * TerminalScreen's team UI only when a packet differs in the fields summarised by uiKey. Both
 * fields are volatile, and state starts as an empty packet rather than null.
 */
package com.obraria.client;

import com.obraria.network.TeamStatePacket;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;

public final class TeamClientState {
    private static volatile TeamStatePacket state = TeamStatePacket.empty(false, 0, List.of());
    private static volatile int uiKey = 0;

    private TeamClientState() {}

    public static void accept(TeamStatePacket packet) {
        int nextKey = uiKey(packet);
        boolean uiChanged = nextKey != uiKey;
        // State and key are stored before the refresh, so anything reading get during
        // refreshTeamUi sees this packet.
        state = packet;
        uiKey = nextKey;
        // Only rebuild the terminal's team UI when something visible changed
        if (uiChanged) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof TerminalScreen terminal) {
                terminal.refreshTeamUi();
            }
        }
    }

    public static TeamStatePacket get() {
        return state;
    }

    /**
     * betrayalSeconds is not part of the key, so a packet that only moves the countdown updates
     * state without rebuilding the terminal UI.
     */
    private static int uiKey(TeamStatePacket packet) {
        int hash = Objects.hash(
                packet.inTeam(), packet.teamId(), packet.teamName(), packet.leaderId(), packet.leader(),
                packet.teamChat(), packet.trainingMode(), packet.membersCanWithdraw(),
                packet.colorKey(), packet.betrayalState(), packet.betrayalCount(),
                packet.rallyDimension(), packet.rallyX(), packet.rallyY(), packet.rallyZ());
        // Lists are folded in with the multiply-by-31 pattern, so their order counts: the same
        // members in another order give a different key.
        for (TeamStatePacket.Member member : packet.members()) {
            hash = 31 * hash + Objects.hash(member.uuid(), member.name(), member.online(), member.status(), member.hasBase());
        }
        for (TeamStatePacket.Invite invite : packet.invites()) {
            hash = 31 * hash + Objects.hash(invite.teamId(), invite.teamName(), invite.inviterName());
        }
        for (TeamStatePacket.Storage storage : packet.storage()) {
            hash = 31 * hash + Objects.hash(storage.slot(), storage.itemId(), storage.count());
        }
        for (String activityLine : packet.activity()) {
            hash = 31 * hash + activityLine.hashCode();
        }
        return hash;
    }
}
