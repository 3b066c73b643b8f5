/*
 * Describes each class_1957 connection in one line: "local" when method_7402() is true, otherwise
 * "remote" plus the method_7400() address, followed by whether the current hosting session's
 * direct peer path is up.
 */
package link.e4mc.mixin;

import java.net.SocketAddress;

import link.e4all.DialtoneConnectionExtensions;
import link.e4mc.E4mcClient;
import link.e4mc.session.QuiclimeSession;

import net.minecraft.class_1957;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Lets /e4all conninfo tell how a connection reaches the host. */
@Mixin(class_1957.class)
public abstract class ClientConnectionMixin implements DialtoneConnectionExtensions {
    @Shadow
    public abstract boolean method_7402();

    @Shadow
    public abstract SocketAddress method_7400();

    @Override
    public String e4mc$connInfo() {
        // False when there is no session or it is not a QuiclimeSession; the check can trigger the
        // one-time native load.
        boolean p2p = E4mcClient.session instanceof QuiclimeSession session && session.isDialtoneActive();
        return (method_7402() ? "local" : "remote " + method_7400()) + " | p2p=" + p2p;
    }
}
