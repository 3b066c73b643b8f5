/*
 * The game stand-in (the example start), with stand-ins for the relay and the profile API on loopback:
 * the client "Host" opens its world to LAN, then typed lines drive it (see the README).
 */
package e4all.example;

import java.io.*;
import java.net.*;
import java.util.*;

import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;

import net.minecraft.*;

public final class ExampleStart {
    public static void main(String[] args) throws Exception {
        // The game logs at INFO.
        System.setProperty("org.apache.logging.log4j.level", System.getProperty("org.apache.logging.log4j.level", "INFO"));
        Relay relay = new Relay();
        ProfileApi profiles = new ProfileApi();
        System.setProperty("e4all.relay", System.getProperty("e4all.relay", relay.address()));
        System.setProperty("e4all.profileApi", System.getProperty("e4all.profileApi", profiles.base()));

        GameProfile host = new GameProfile(UUID.randomUUID(), "Host");
        class_1600 client = new class_1600(new class_355(host));
        class_601 server = client.server = new class_601(host.getName());
        server.method_3004().method_10783().add(new class_798(host, new class_1957(null, true)));
        class_518 player = new class_518(client);
        System.out.println("Host's UUID: " + host.getId());
        System.out.println("Opened to LAN on port " + server.method_3000(null, false));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int guests = 0;
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.split(" ", 3);
            if (line.startsWith("/")) {
                player.method_9720(line);
            } else if (words[0].equals("account") && words.length == 3) {
                profiles.accounts.put(words[1].toLowerCase(), words[2].replace("-", ""));
            } else if (words[0].equals("join") && words.length == 2 && client.server != null) {
                join(server, words[1], new class_1957(new InetSocketAddress(InetAddress.getLoopbackAddress(), 40000 + ++guests), false));
            } else if (words[0].equals("as") && words.length == 3 && server.method_3004().method_2010(words[1]) != null) {
                class_798 guest = server.method_3004().method_2010(words[1]);
                server.method_6635(() -> server.method_2971().method_3310(guest, words[2])).get();
            } else if (line.equals("guest")) {
                server.method_3034();
                client.server = null;
                client.networkHandler = new class_1845();
                System.out.println("Left the world; playing on someone else's server");
            } else {
                System.out.println("Type /..., account <name> <uuid>, join <name>, as <player> /..., or guest");
            }
        }
        System.exit(0);
    }

    /** Plays a login on the server thread until the player is in, the connection closes, or 5 s pass. */
    private static void join(class_601 server, String name, class_1957 connection) throws Exception {
        class_2112 login = new class_2112(server, connection);
        server.method_6635(() -> login.method_8056(new class_2077(new GameProfile(null, name)))).get();
        for (int tick = 0; tick < 250 && connection.method_7403(); tick++, Thread.sleep(20)) {
            server.method_6635(login::method_2053).get();
            for (class_798 joined : server.method_3004().method_10783()) {
                if (joined.field_2823.field_8927 == connection) {
                    System.out.println(name + " joined with UUID " + joined.method_6099());
                    return;
                }
            }
        }
        if (connection.method_7403()) System.out.println(name + " is still logging in");
    }

    /** Stand-in for the relay: answers "HOST <name>" with "DOMAIN <random label>.localhost" and holds the connection. */
    public static final class Relay {
        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        private final List<Socket> held = new ArrayList<>();

        public Relay() throws IOException {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket host = server.accept();
                        held.add(host);
                        String hello = new BufferedReader(new InputStreamReader(host.getInputStream())).readLine();
                        if (hello == null || !hello.startsWith("HOST ")) host.close();
                        else new PrintWriter(host.getOutputStream(), true).println("DOMAIN " + UUID.randomUUID().toString().substring(0, 8) + ".localhost");
                    }
                } catch (IOException closed) {
                    // the relay ends with the game
                }
            }, "relay stand-in");
            accept.setDaemon(true);
            accept.start();
        }

        public String address() { return "localhost:" + server.getLocalPort(); }
    }

    /** Stand-in for the profile API: GET <base><name> gives 200 {"id":"<32 hex>","name":...} for an account, else 404. */
    public static final class ProfileApi {
        private final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        /** Lower-cased name to 32 hex digits. */
        public final Map<String, String> accounts = new java.util.concurrent.ConcurrentHashMap<>();

        public ProfileApi() throws IOException {
            server.createContext("/profiles/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring("/profiles/".length());
                String id = accounts.get(name.toLowerCase());
                // The name field echoes the spelling that was requested, unlike the profile API,
                // which returns the account's own spelling.
                byte[] body = ("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}").getBytes();
                exchange.sendResponseHeaders(id == null ? 404 : 200, id == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (id != null) out.write(body);
                }
            });
            server.start();
        }

        public String base() { return "http://localhost:" + server.getAddress().getPort() + "/profiles/"; }
    }
}
