/* Stand-in for Minecraft 1.12.2's Session, the signed-in user. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_355 {
    private final GameProfile profile;

    public class_355(GameProfile profile) { this.profile = profile; }
    public String method_5583() { return profile.getName(); }
    public GameProfile method_6669() { return profile; }
}
