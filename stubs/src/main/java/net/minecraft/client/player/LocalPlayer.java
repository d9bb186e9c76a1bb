// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, written for this project's calls; not the real class.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The client's own copy of its player, as the client's menus see it: not a ServerPlayer, so a
 * menu built on the client reads the values its server menu syncs to it. Its inventory shares the
 * server player's stacks, which the real client keeps in sync.
 */
public class LocalPlayer extends Player {
    private final Inventory inventory;

    public LocalPlayer(ServerPlayer player) {
        super(player.m_9236_(), player.m_36316_());
        this.inventory = new Inventory(this, player.m_150109_());
    }

    @Override
    public Inventory m_150109_() {
        return inventory;
    }
}
