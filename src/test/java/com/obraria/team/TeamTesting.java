package com.obraria.team;

import static com.obraria.TestGame.click;
import static com.obraria.TestGame.client;
import static com.obraria.TestGame.frame;
import static com.obraria.TestGame.join;
import static com.obraria.TestGame.openTerminal;
import static com.obraria.TestGame.terminalAction;
import static com.obraria.TestGame.said;
import static com.obraria.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.network.LCNetwork;
import com.obraria.network.TeamStatePacket;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** What the team job tests do as the host: the local client's TEAM page and other players' clients. */
final class TeamTesting {
    /** The local client's player (choosing a profession on first login) uses the terminal and goes to the TEAM page. */
    static ServerPlayer openTeamPage(String name) {
        ServerPlayer p = openTerminal(name);
        click("팀");
        return p;
    }

    /** The player's client sends what its TEAM page would. */
    static void act(ServerPlayer p, String action) {
        terminalAction(p, action);
    }

    /** The last team state the player's client was sent. */
    static TeamStatePacket state(ServerPlayer p) {
        List<Object> sent = LCNetwork.CHANNEL.sentTo(p.m_20148_());
        for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i) instanceof TeamStatePacket s) return s;
        return null;
    }

    /** Accepts the first invite the player's client shows. */
    static void accept(ServerPlayer p) {
        act(p, "team:accept:" + state(p).invites().get(0).teamId());
    }

    /** The leader creates the team and each member accepts an invite (30 s apart, as the cooldown asks). */
    static void team(String name, ServerPlayer leader, ServerPlayer... members) {
        act(leader, "team:create:" + name);
        for (ServerPlayer m : members) {
            act(leader, "team:invite:" + m.m_36316_().getName());
            accept(m);
            tick(600);
        }
    }

    static String page() {
        return String.join("\n", frame());
    }

    static void assertSaid(ServerPlayer p, String... texts) {
        for (String text : texts) assertTrue(said(p).contains(text), p.m_36316_().getName() + " was not told " + text);
    }

    /** Out in the wilderness (the spawn zone is 100 wide around 0,0), facing the given way (yaw 0 looks toward +z). */
    static void place(ServerPlayer p, double x, double z, float yaw) {
        p.m_7678_(x, 64, z, yaw, 0);
    }

    /** A long quiet stretch: the worlds' clock moves on at once. */
    static void passTime(long ticks) {
        for (ServerLevel level : TestGame.server.m_129785_()) level.setTime(level.m_46467_() + ticks, level.getDayTime() + ticks);
    }

    static void escape() {
        client().f_91080_.keyPressed(Screen.KEY_ESCAPE, 0, 0);
    }

    private TeamTesting() {}
}
