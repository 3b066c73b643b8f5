/* Stand-in for Minecraft 1.12.2's ClientConnection: a local or remote peer; a disconnect is printed. */
package net.minecraft;

import java.net.SocketAddress;

public class class_1957 {
    private final SocketAddress address;
    private final boolean local;
    private volatile boolean open = true;

    public class_1957(SocketAddress address, boolean local) {
        this.address = address;
        this.local = local;
    }

    public boolean method_7402() { return local; }
    public boolean method_7403() { return open; }
    public SocketAddress method_7400() { return address; }

    public void method_7394(class_1982 reason) {
        open = false;
        System.out.println("[connection " + address + " closed] " + reason.method_7471());
    }
}
