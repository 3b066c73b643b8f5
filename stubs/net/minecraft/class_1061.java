/* Stand-in for Minecraft 1.12.2's CommandSource. */
package net.minecraft;

public interface class_1061 {
    boolean method_3333(int level, String command);
    String method_2518();
    void method_5505(class_1982 text);
}
