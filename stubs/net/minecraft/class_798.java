/* Stand-in for Minecraft 1.12.2's ServerPlayerEntity; what it is sent is printed. No player is an operator. */
package net.minecraft;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_798 implements class_1061 {
    public class_2107 field_2823;
    private final GameProfile profile;

    public class_798(GameProfile profile, class_1957 connection) {
        this.profile = profile;
        field_2823 = new class_2107(connection);
    }

    public UUID method_6099() { return profile.getId(); }
    public GameProfile method_8429() { return profile; }
    @Override public String method_2518() { return profile.getName(); }
    @Override public boolean method_3333(int level, String command) { return false; }
    @Override public void method_5505(class_1982 text) { System.out.println("[to " + method_2518() + "] " + text.method_7471()); }
}
