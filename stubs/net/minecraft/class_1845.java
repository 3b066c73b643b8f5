/* Stand-in for Minecraft 1.12.2's ClientPlayNetworkHandler: present while the client is connected. */
package net.minecraft;

public class class_1845 {
}
