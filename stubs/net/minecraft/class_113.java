/* Stand-in for Minecraft 1.12.2's PlayerNotFoundException. */
package net.minecraft;

public class class_113 extends class_55 {
    public class_113(String key, Object... args) { super(key, args); }
}
