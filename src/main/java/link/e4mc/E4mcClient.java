package link.e4mc;

import link.e4mc.session.E4mcSession;
import link.e4mc.session.QuiclimeSession;

import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** activeServer is set and cleared by MinecraftServerMixin; session changes under SESSION_LOCK. */
public final class E4mcClient {
    public static final Logger LOGGER = LogManager.getLogger("e4all");
    public static final Object SESSION_LOCK = new Object();

    public static volatile MinecraftServer activeServer;
    public static volatile E4mcSession session;

    /** Opens a new hosting session for the owner of the active server. */
    public static void startHostSession() {
        synchronized (SESSION_LOCK) {
            QuiclimeSession started = new QuiclimeSession(activeServer.method_2974());
            session = started;
            started.start();
        }
    }
}
