/* Stand-in for Minecraft 1.12.2's BlockPos; only passed through. */
package net.minecraft;

public class class_2552 {
}
