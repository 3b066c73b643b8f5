/* Stand-in for Minecraft 1.12.2's IntegratedServer, the server inside a client's game. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_601 extends MinecraftServer {
    public class_601(String owner) { super(owner); }
    @Override public boolean method_2983() { return false; }
    @Override public String method_3000(class_1157 gameMode, boolean cheats) { return "25565"; }
}
