/* Stand-in for Minecraft 1.12.2's Command. */
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Unlike Minecraft's command interface, this does not extend Comparable.
 */
public interface class_1007 {
    String method_3277();
    List<String> method_3274();
    String method_3275(class_1061 source);
    boolean method_3278(MinecraftServer server, class_1061 source);
    List<String> method_10738(MinecraftServer server, class_1061 source, String[] args, class_2552 pos);
    void method_3279(MinecraftServer server, class_1061 source, String[] args) throws class_55;
}
