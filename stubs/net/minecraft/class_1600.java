/* Stand-in for Minecraft 1.12.2's MinecraftClient: session, integrated server, network handler. */
package net.minecraft;

public class class_1600 {
    private static class_1600 instance;
    private final class_355 session;
    public class_601 server;
    public class_1845 networkHandler;

    public class_1600(class_355 session) {
        this.session = session;
        instance = this;
    }

    public static class_1600 method_2965() { return instance; }
    public class_355 method_5568() { return session; }
    public class_601 method_2909() { return server; }
    public class_1845 method_2960() { return networkHandler; }
}
