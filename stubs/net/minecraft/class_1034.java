/* Stand-in for Minecraft 1.12.2's CommandRegistryProvider. */
package net.minecraft;

public interface class_1034 {
    int method_3310(class_1061 source, String command);
}
