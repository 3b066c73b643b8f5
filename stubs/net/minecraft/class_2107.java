/* Stand-in for Minecraft 1.12.2's ServerPlayNetworkHandler. */
package net.minecraft;

public class class_2107 {
    public class_1957 field_8927;

    public class_2107(class_1957 connection) { field_8927 = connection; }
}
