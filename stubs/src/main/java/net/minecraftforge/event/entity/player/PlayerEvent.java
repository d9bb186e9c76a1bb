// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerEvent, written from this project's calls; not the real class.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /** A new player object replaces the old one (respawn after death, or return from the End). */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() {
            return original;
        }

    }

    /** How fast the player breaks a block; handlers may change the speed, a cancel stops breaking. */
    @Cancelable
    public static class BreakSpeed extends PlayerEvent {
        private final BlockPos pos;
        private float newSpeed;

        public BreakSpeed(Player player, float originalSpeed, BlockPos pos) {
            super(player);
            this.newSpeed = originalSpeed;
            this.pos = pos;
        }

        public float getNewSpeed() {
            return newSpeed;
        }

        public void setNewSpeed(float newSpeed) {
            this.newSpeed = newSpeed;
        }

        /** Empty when the speed is asked for without a block position. */
        public Optional<BlockPos> getPosition() {
            return Optional.ofNullable(pos);
        }
    }
}
