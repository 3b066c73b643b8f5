/*
 * Runs /e4all subcommands through the server's command manager as a local host and a remote guest,
 * collecting what each is told. It checks the offline and UUID fixer toggles, session failure
 * causes, voice retry paths, permissions, usage and unknown words, and tab completion.
 */
package link.e4mc.command;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.util.*;

import com.mojang.authlib.GameProfile;
import link.e4all.UuidFixer;
import link.e4mc.*;
import link.e4mc.session.E4mcSession;
import net.minecraft.*;
import org.junit.jupiter.api.*;

class CommandE4mcTest {
    final class_601 server = new class_601("Host");
    final List<String> said = new ArrayList<>();
    /**
     * Field order matters: server must already exist when player() adds each player to its list.
     */
    final class_798 host = player("Host", true), guest = player("Guest", false);

    class_798 player(String name, boolean local) {
        // The override captures each message's text in said instead of delivering it; the second
        // class_1957 argument sets the host as local and the guest as remote.
        class_798 player = new class_798(new GameProfile(UUID.randomUUID(), name), new class_1957(null, local)) {
            @Override public void method_5505(class_1982 text) { said.add(text.method_7471()); }
        };
        server.method_3004().method_10783().add(player);
        return player;
    }

    @BeforeEach
    void startGame() {
        // What the mixins do: the server is the active one, with the command registered.
        new class_1600(new class_355(host.method_8429())).server = server;
        E4mcClient.activeServer = server;
        ((class_981) server.method_2971()).method_3103(new CommandE4mc());
        // Both options are shared singletons, so each test starts with them off.
        Config.INSTANCE.offlineMode.setValue(false);
        Config.INSTANCE.uuidFixer.setValue(false);
    }

    String run(class_1061 source, String line) {
        // Earlier output is cleared so the result holds only this command's messages, joined by
        // newlines.
        said.clear();
        server.method_2971().method_3310(source, line);
        return String.join("\n", said);
    }

    @Test
    void offlineModes() {
        assertEquals("e4all: Offline mode + UUID Fix enabled.", run(host, "/e4all offline uuidfix"));
        assertFalse(server.method_2984());
        // The /e4mc alias and an upper-case mode word are both accepted.
        assertEquals("e4all: Offline mode disabled (Online Mode).", run(host, "/e4mc offline ONLINE"));
        assertTrue(server.method_2984());
        // An unrecognized mode word gives the usage text.
        assertTrue(run(host, "/e4all offline sideways").startsWith("/e4all <offline"));
    }

    @Test
    void uuidFixerToggleOffClearStatus() {
        // With no argument, uuidfixer turns on both offline mode and the fixer, as the next
        // assertion requires.
        run(host, "/e4all uuidfixer");
        assertTrue(Config.INSTANCE.offlineMode.value() && Config.INSTANCE.uuidFixer.value());
        run(host, "/e4all uuidfixer off");
        // Cleared by hand so that "clear" reports 0 whatever earlier tests cached.
        UuidFixer.clearCache();
        assertEquals("e4all: Cleared 0 cached UUID entries.", run(host, "/e4all uuidfixer clear"));
        assertEquals("e4all: Online Mode: OFF | UUID Fixer: OFF | Cached UUIDs: 0", run(host, "/e4all uuidfixer status"));
    }

    @Test
    void sessionFailureCause() throws Exception {
        // Binding port 0 and then closing the socket leaves a just-freed local port with no
        // listener, so the relay connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("e4all.relay", "localhost:" + closed.getLocalPort());
        }
        // The first pass uses that port; the property is cleared at the end of the pass, so the
        // second pass finds no relay set.
        for (String cause : new String[] {"java.net.ConnectException", "no relay set"}) {
            E4mcClient.startHostSession();
            // Waits up to about five seconds for the relay thread to leave STARTING.
            for (int i = 0; i < 250 && E4mcClient.session.getState() == E4mcSession.State.STARTING; i++) Thread.sleep(20);
            assertTrue(run(host, "/e4all doctor").contains("session failure: " + cause), said.toString());
            System.clearProperty("e4all.relay");
        }
    }

    @Test
    void voiceRetry() {
        String skipped = "Voice retry skipped: local player, or not reopened.";
        // The host gets its own message, while the guest retrying for itself and the host retrying
        // for Guest both get the skipped text.
        assertEquals("No guest voice link to retry.", run(host, "/e4all voice retry"));
        assertEquals(skipped, run(guest, "/e4all voice retry"));
        assertEquals(skipped, run(host, "/e4all voice retry Guest"));
        // A guest may not retry the voice link of another player.
        assertEquals("commands.generic.permission", run(guest, "/e4all voice retry Host"));
    }

    @Test
    void permissionEmptyAndUnknown() {
        // Guests may not stop the session.
        assertEquals("commands.generic.permission", run(guest, "/e4all stop"));
        // With no subcommand the usage text is shown.
        assertTrue(run(host, "/e4all").startsWith("/e4all <offline"));
        assertEquals("Unknown /e4all subcommand: fly", run(host, "/e4all fly"));
    }

    @Test
    void tabCompletion() {
        CommandE4mc command = new CommandE4mc();
        // Completion matches the typed prefix regardless of case: "U" gives uuidfixer, and "g"
        // after "voice retry" gives Guest but not Host.
        assertEquals(List.of("uuidfixer"), command.method_10738(server, host, new String[] {"U"}, null));
        assertEquals(List.of("Guest"), command.method_10738(server, host, new String[] {"voice", "retry", "g"}, null));
    }
}
