/*
 * Launches the game as a child JVM on this test's class path through Fabric Loader's Knot entry
 * point and types a fixed script into its input. It then checks the combined output for the
 * host-name refusal, Alex's looked-up UUID, the connection info, the assigned domain, the stop and
 * restart messages and the voice retry log.
 */
package e4all.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The example start, launched as a user launches it, through the mixins. */
class ExampleStartTest {
    @Test
    void hostedSession() throws Exception {
        String java = ProcessHandle.current().info().command().orElse("java");
        Process game = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.launch.Knot")
                .redirectErrorStream(true).start();
        // Closing the stream ends the typed input, and the game has to exit within 60 seconds for
        // the first assertion to pass.
        try (OutputStream typed = game.getOutputStream()) {
            typed.write(String.join("\n", "/e4all offline", "join Host", "/e4all uuidfixer on",
                    "account Alex 11111111-2222-3333-4444-555555555555", "join Alex", "/e4all conninfo Alex",
                    "/e4all doctor", "/e4all stop", "/e4all restart", "guest", "/e4all voice retry", "").getBytes());
        }
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        String out = new String(game.getInputStream().readAllBytes());
        assertTrue(out.contains("closed] e4all: You cannot join with the host's username"), out);
        assertTrue(out.contains("Alex joined with UUID 11111111-2222-3333-4444-555555555555"), out);
        // Alex is the second "join" line, so the guest port counted from 40000 is 40002; p2p is
        // false because no direct peer path is active.
        assertTrue(out.matches("(?s).*\\[to Host] remote localhost/[^ ]+:40002 \\| p2p=false \\| voice=none.*"), out);
        assertTrue(out.matches("(?s).*  domain: \\w+\\.localhost.*"), out);
        assertTrue(out.contains("[to Host] Closed the e4all hosting session.\n[to Host] e4all: Restarting session..."), out);
        assertTrue(out.contains("main INFO e4all: voice link retry for"), out);
        // No typed /e4all line may go on to a server, since each must be handled locally.
        assertFalse(out.contains("[sent to the server]"), out);
    }
}
