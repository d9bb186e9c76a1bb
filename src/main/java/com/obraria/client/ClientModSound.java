/*
 * Plays the sound cue named by a packet at the packet's coordinates, scaled by the client's volume
 * setting. Nothing plays when f_91073_ is null or the setting is 0 percent. Negative packet volume
 * is clamped to zero, so packet volume 0.8 with a 50 percent setting plays at 0.4.
 */
package com.obraria.client;

import com.obraria.network.ModSoundPacket;
import com.obraria.registry.ModSoundCue;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

public final class ClientModSound {
    public static void play(ModSoundPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        float modVolume = ClientModSettings.soundVolume();
        if (modVolume <= 0f) return;
        ModSoundCue cue = ModSoundCue.byId(packet.soundId());
        minecraft.f_91073_.m_7785_(packet.x(), packet.y(), packet.z(), cue.sound(),
                SoundSource.MASTER, Math.max(0f, packet.volume()) * modVolume, packet.pitch(), false);
    }

    private ClientModSound() {}
}
