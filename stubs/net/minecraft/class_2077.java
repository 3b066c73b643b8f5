/* Stand-in for Minecraft 1.12.2's LoginHelloC2SPacket. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Unlike Minecraft's packet, it has no byte reading or writing.
 */
public class class_2077 {
    private final GameProfile profile;

    public class_2077(GameProfile profile) { this.profile = profile; }
    public GameProfile method_8059() { return profile; }
}
