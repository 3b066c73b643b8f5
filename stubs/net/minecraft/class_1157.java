/* Stand-in for Minecraft 1.12.2's GameMode; no constant is used. */
package net.minecraft;

public enum class_1157 {
}
