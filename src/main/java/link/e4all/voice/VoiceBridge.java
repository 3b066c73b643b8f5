package link.e4all.voice;

import net.fabricmc.loader.api.FabricLoader;

/** Voice links carry Simple Voice Chat's audio, so they need that mod. */
public final class VoiceBridge {
    public static boolean hasSvc() {
        return FabricLoader.getInstance().isModLoaded("voicechat");
    }
}
