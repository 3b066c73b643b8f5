/* Stand-in for Minecraft 1.12.2's CommandException: a translation key and its arguments. */
package net.minecraft;

public class class_55 extends Exception {
    private final Object[] args;

    public class_55(String key, Object... args) {
        super(key);
        this.args = args;
    }

    public Object[] method_116() { return args; }
}
