/* Stand-in for Minecraft 1.12.2's AbstractCommand: helpers that commands share. */
package net.minecraft;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;

public abstract class class_955 implements class_1007 {
    /** The options that start with the last argument, ignoring case. */
    public static List<String> method_2894(String[] args, String... options) {
        String last = args[args.length - 1];
        return Arrays.stream(options).filter(o -> o.regionMatches(true, 0, last, 0, last.length())).collect(Collectors.toList());
    }

    public static class_798 method_4639(MinecraftServer server, class_1061 source, String name) throws class_113 {
        class_798 player = server.method_3004().method_2010(name);
        if (player == null) throw new class_113("commands.generic.player.notFound", name);
        return player;
    }
}
