/*
 * Asks for the local player's own voice stream to be closed and opened anew, then logs the result;
 * VoiceConnectionManager.reopen answers false without Simple Voice Chat or loaded P2P natives.
 */
package link.e4all.voice;

import java.util.UUID;

import link.e4mc.E4mcClient;

import net.minecraft.class_1600;

/** A guest's side of the voice link to the host. */
public final class ClientVoiceNegotiator {
    public static final ClientVoiceNegotiator INSTANCE = new ClientVoiceNegotiator();

    public void retry() {
        UUID self = class_1600.method_2965().method_5568().method_6669().getId();
        boolean reopened = VoiceConnectionManager.INSTANCE.reopen(self);
        E4mcClient.LOGGER.info("e4all: voice link retry for {}: {}", self,
                reopened ? "reopened" : "not reopened (needs Simple Voice Chat and the P2P natives)");
    }
}
