/* Stand-in for Minecraft 1.12.2's Text. */
package net.minecraft;

public interface class_1982 {
    String method_7471();
}
