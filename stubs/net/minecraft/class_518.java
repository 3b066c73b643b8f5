/* Stand-in for Minecraft 1.12.2's ClientPlayerEntity: a command runs on the integrated server, if any. */
package net.minecraft;

import com.google.common.util.concurrent.Futures;

/**
 * Minecraft sends every message as a packet; here a slash command runs directly on the integrated
 * server's thread, and the caller blocks until it finishes.
 */
public class class_518 implements class_1061 {
    private final class_1600 client;

    public class_518(class_1600 client) { this.client = client; }

    public void method_9720(String message) {
        class_601 server = client.method_2909();
        if (server == null || !message.startsWith("/")) {
            System.out.println("[sent to the server] " + message);
            return;
        }
        class_798 self = server.method_3004().method_2010(method_2518());
        Futures.getUnchecked(server.method_6635(() -> server.method_2971().method_3310(self, message)));
    }

    @Override public boolean method_3333(int level, String command) { return false; }
    @Override public String method_2518() { return client.method_5568().method_5583(); }
    @Override public void method_5505(class_1982 text) { System.out.println("[chat] " + text.method_7471()); }
}
