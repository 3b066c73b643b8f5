/* Stand-in for Minecraft 1.12.2's ServerLoginNetworkHandler; online mode's sign-in after KEY is not played. */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

/**
 * Accepting adds the player straight to the list, without Minecraft's ban, whitelist and
 * full-server checks, and the tick has no login timeout or delayed-accept handling.
 */
public class class_2112 {
    private final MinecraftServer field_8956;
    public final class_1957 field_8951;
    private class_2114 field_8957 = class_2114.HELLO;
    private GameProfile field_8959;

    public class_2112(MinecraftServer server, class_1957 connection) {
        field_8956 = server;
        field_8951 = connection;
    }

    public void method_8056(class_2077 packet) {
        field_8959 = packet.method_8059();
        field_8957 = field_8956.method_2984() && !field_8951.method_7402() ? class_2114.KEY : class_2114.READY_TO_ACCEPT;
    }

    public void method_2053() {
        if (field_8957 == class_2114.READY_TO_ACCEPT) method_8177();
    }

    public void method_14978(class_1982 reason) { field_8951.method_7394(reason); }

    public void method_8177() {
        if (!field_8959.isComplete()) field_8959 = method_8171(field_8959);
        field_8956.method_3004().method_10783().add(new class_798(field_8959, field_8951));
        field_8957 = class_2114.ACCEPTED;
    }

    protected GameProfile method_8171(GameProfile profile) {
        String name = profile.getName();
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public enum class_2114 { HELLO, KEY, AUTHENTICATING, READY_TO_ACCEPT, DELAY_ACCEPT, ACCEPTED }
}
