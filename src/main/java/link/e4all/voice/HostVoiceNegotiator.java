package link.e4all.voice;

import java.util.UUID;

import link.e4mc.E4mcClient;

import net.minecraft.class_798;
import net.minecraft.server.MinecraftServer;

/** The host's side of the voice links: reopens them for players online on the active server. */
public final class HostVoiceNegotiator {
    public static final HostVoiceNegotiator INSTANCE = new HostVoiceNegotiator();

    public boolean retryForPlayer(UUID player) {
        MinecraftServer server = E4mcClient.activeServer;
        return server != null && server.method_3004().method_10779(player) != null
                && VoiceConnectionManager.INSTANCE.reopen(player);
    }

    /** Reopens the link of every online player but the owner; returns how many reopened. */
    public int retryForAll() {
        MinecraftServer server = E4mcClient.activeServer;
        if (server == null) return 0;
        int reopened = 0;
        for (class_798 player : server.method_3004().method_10783()) {
            if (!player.method_2518().equals(server.method_2974())
                    && VoiceConnectionManager.INSTANCE.reopen(player.method_6099())) {
                reopened++;
            }
        }
        return reopened;
    }
}
