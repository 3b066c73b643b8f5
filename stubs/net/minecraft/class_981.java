/* Stand-in for Minecraft 1.12.2's CommandRegistry: runs a typed command after its permission check. */
package net.minecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Unlike Minecraft's registry, it expands no player selectors, and any exception other than
 * class_55 propagates instead of being reported as commands.generic.exception.
 */
public class class_981 implements class_1034 {
    private final Map<String, class_1007> commands = new HashMap<>();
    private final MinecraftServer server;

    public class_981(MinecraftServer server) { this.server = server; }

    public class_1007 method_3103(class_1007 command) {
        commands.put(command.method_3277(), command);
        for (String alias : command.method_3274()) commands.putIfAbsent(alias, command);
        return command;
    }

    @Override
    public int method_3310(class_1061 source, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
        class_1007 command = commands.get(words[0]);
        try {
            if (command == null) throw new class_55("commands.generic.notFound");
            if (!command.method_3278(server, source)) throw new class_55("commands.generic.permission");
            command.method_3279(server, source, Arrays.copyOfRange(words, 1, words.length));
            return 1;
        } catch (class_55 e) {
            source.method_5505(new class_1990(e.getMessage(), e.method_116()));
            return 0;
        }
    }
}
