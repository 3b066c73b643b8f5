/*
 * Drives the login hooks directly against a server with offline mode and the UUID fixer on,
 * answering profile lookups from a local HTTP server. It checks three cases: a name found by
 * lookup joins with that UUID and later joins from the cache with the API unreachable; an unknown
 * name joins with the offline UUID; and a name that looks up to the host's UUID is refused.
 */
package link.e4mc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;
import e4all.example.ExampleStart;
import link.e4all.UuidFixer;
import net.minecraft.*;
import org.junit.jupiter.api.*;

class LoginUuidFixHelperTest {
    final class_601 server = new class_601("Host");
    final UUID hostId = UUID.randomUUID();
    final List<String> refused = new CopyOnWriteArrayList<>();
    ExampleStart.ProfileApi profiles;

    @BeforeEach
    void offlineWithUuidFixer() throws Exception {
        // The client profile carries hostId, which hostsUuidRefused then hands to a guest name.
        new class_1600(new class_355(new GameProfile(hostId, "Host")));
        profiles = new ExampleStart.ProfileApi();
        System.setProperty("e4all.profileApi", profiles.base());
        server.method_3022(false);
        Config.INSTANCE.offlineMode.setValue(true);
        Config.INSTANCE.uuidFixer.setValue(true);
        // The UUID cache is static, so clearing it keeps one test's lookups out of the next.
        UuidFixer.clearCache();
    }

    /** A remote login with the hook of the class_2112 mixin; the UUID it joins with, or null. */
    UUID login(String name) throws Exception {
        class_1957 connection = new class_1957(null, false);
        class_2112 login = new class_2112(server, connection);
        login.method_8056(new class_2077(new GameProfile(null, name)));
        // The tail hook is called by hand here, and any refusal it gives is collected in refused.
        LoginUuidFixHelper.resolveOfflineUuidTail(login, connection, refused::add);
        // Polls up to 250 times at 20 ms, about five seconds, ticking the login on the server
        // thread until the player is listed or a refusal arrives.
        for (int tick = 0; tick < 250 && refused.isEmpty(); tick++, Thread.sleep(20)) {
            server.method_6635(login::method_2053).get();
            class_798 player = server.method_3004().method_2010(name);
            if (player != null) return player.method_6099();
        }
        return null;
    }

    @Test
    void cachedUuidNeedsNoLookup() throws Exception {
        UUID alex = UUID.randomUUID();
        profiles.accounts.put("alex", alex.toString().replace("-", ""));
        assertEquals(alex, login("Alex"));
        server.method_3004().method_10783().clear();
        // Points lookups at a port where none should succeed, so the second login can only go
        // through the cache; "ALEX" checks that the cache key is lower-cased.
        System.setProperty("e4all.profileApi", "http://localhost:1/");
        assertEquals(alex, login("ALEX"));
    }

    @Test
    void unknownNameGetsOfflineUuid() throws Exception {
        assertEquals(UuidFixer.offlineUuid("Nobody"), login("Nobody"));
    }

    @Test
    void hostsUuidRefused() throws Exception {
        profiles.accounts.put("imposter", hostId.toString().replace("-", ""));
        // The player never joins, so login returns null and only the refusal text remains.
        assertNull(login("Imposter"));
        assertEquals(List.of("e4all: You cannot join with the host's username while Offline Mode is enabled."), refused);
    }
}
