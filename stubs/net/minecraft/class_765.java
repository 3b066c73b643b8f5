/* Stand-in for Minecraft 1.12.2's CommandManager. */
package net.minecraft;

public class class_765 extends class_981 {
    public class_765(net.minecraft.server.MinecraftServer server) { super(server); }
}
