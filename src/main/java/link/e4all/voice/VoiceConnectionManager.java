package link.e4all.voice;

import java.util.UUID;

import link.e4all.natives.DesktopNatives;

/** The voice streams live in the P2P natives; nothing native is called unless they loaded. */
public final class VoiceConnectionManager {
    public static final VoiceConnectionManager INSTANCE = new VoiceConnectionManager();

    public boolean hasStream(UUID player) {
        return DesktopNatives.ensureIrohLoaded()
                && nativeHasStream(player.getMostSignificantBits(), player.getLeastSignificantBits());
    }

    public int activeStreamCount() {
        return DesktopNatives.ensureIrohLoaded() ? nativeStreamCount() : 0;
    }

    /** Closes the player's voice stream, if any, and opens it anew; false when it could not be. */
    public boolean reopen(UUID player) {
        return VoiceBridge.hasSvc() && DesktopNatives.ensureIrohLoaded()
                && nativeReopen(player.getMostSignificantBits(), player.getLeastSignificantBits());
    }

    private static native boolean nativeHasStream(long mostSigBits, long leastSigBits);

    private static native int nativeStreamCount();

    private static native boolean nativeReopen(long mostSigBits, long leastSigBits);
}
