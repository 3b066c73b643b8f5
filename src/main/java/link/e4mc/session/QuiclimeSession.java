/*
 * Hosting session over the relay at the system property e4all.relay (host:port): sends "HOST <owner>",
 * and "DOMAIN <domain>" back starts it. The connection is then held open until either side closes it.
 */
package link.e4mc.session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import link.e4all.natives.DesktopNatives;
import link.e4mc.E4mcClient;

public class QuiclimeSession extends E4mcSession {
    public volatile String assignedDomain;
    public volatile String failureCause;

    private final String owner;
    private volatile Socket socket;

    public QuiclimeSession(String owner) {
        this.owner = owner;
    }

    public void start() {
        Thread thread = new Thread(this::run, "e4all relay");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        String relay = System.getProperty("e4all.relay");
        if (relay == null) {
            fail("no relay set (system property e4all.relay)");
            return;
        }
        int colon = relay.lastIndexOf(':');
        try (Socket s = new Socket(relay.substring(0, colon), Integer.parseInt(relay.substring(colon + 1)))) {
            socket = s;
            if (state == State.STOPPED) return;
            s.getOutputStream().write(("HOST " + owner + "\n").getBytes());
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String answer = in.readLine();
            if (answer == null || !answer.startsWith("DOMAIN ")) {
                fail("relay refused: " + answer);
                return;
            }
            assignedDomain = answer.substring("DOMAIN ".length());
            state = State.STARTED;
            E4mcClient.LOGGER.info("e4all: hosting at {}", assignedDomain);
            while (in.readLine() != null) {
                // held open
            }
            fail("relay closed the connection");
        } catch (IOException | RuntimeException e) {
            fail(e.toString());
        }
    }

    /** After stop() nothing counts as a failure. */
    private void fail(String cause) {
        if (state == State.STOPPED) return;
        failureCause = cause;
        state = State.STOPPED;
    }

    @Override
    public void stop() {
        state = State.STOPPED;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The direct peer path runs on the P2P natives. */
    public boolean isDialtoneActive() {
        return state == State.STARTED && DesktopNatives.ensureIrohLoaded();
    }
}
