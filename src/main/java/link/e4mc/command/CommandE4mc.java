/*
 * Defines a command ("e4all", with "e4mc" as its only alias) that switches the authentication
 * mode, controls the hosting session, prints diagnostics and retries voice links. method_3278
 * decides whether a source may run it at all, method_10738 offers completions by argument
 * position, and method_3279 dispatches on args[0]. Management subcommands first pass canManage,
 * then work on Config.INSTANCE, on E4mcClient.session under SESSION_LOCK, or on the voice
 * negotiators, and report back through source.method_5505. Whenever the server argument is null,
 * E4mcClient.activeServer stands in for it.
 */
package link.e4mc.command;

import java.util.Collections;
import java.util.List;

import link.e4all.DialtoneConnectionExtensions;
import link.e4all.UuidFixer;
import link.e4all.natives.DesktopNativeFamily;
import link.e4all.natives.DesktopNatives;
import link.e4all.natives.NativeDownloader;
import link.e4all.voice.ClientVoiceNegotiator;
import link.e4all.voice.HostVoiceNegotiator;
import link.e4all.voice.VoiceBridge;
import link.e4all.voice.VoiceConnectionManager;
import link.e4mc.Config;
import link.e4mc.E4mcClient;
import link.e4mc.platform.Services;
import link.e4mc.session.E4mcSession;
import link.e4mc.session.QuiclimeSession;

import net.minecraft.class_1061;
import net.minecraft.class_1600;
import net.minecraft.class_1957;
import net.minecraft.class_1989;
import net.minecraft.class_1990;
import net.minecraft.class_2552;
import net.minecraft.class_55;
import net.minecraft.class_798;
import net.minecraft.class_955;
import net.minecraft.server.MinecraftServer;

public class CommandE4mc extends class_955 {
    @Override public String method_3277() {
        return "e4all";
    }

    @Override
    public List<String> method_3274() {
        return Collections.singletonList("e4mc");
    }

    @Override
    public String method_3275(class_1061 source) {
        return "commands.e4mc.usage";
    }

    /**
     * When server.method_2983() is true, permission comes from source.method_3333(4, "e4all").
     * Otherwise only a source whose method_2518() equals server.method_2974() may manage, compared
     * case-sensitively, unlike the case-insensitive owner check in LoginUuidFixHelper.
     */
    private static boolean canManage(MinecraftServer server, class_1061 source) {
        if (server == null || source == null) return false;
        return server.method_2983() ? source.method_3333(4, "e4all") : server.method_2974().equals(source.method_2518());
    }

    /**
     * A null player counts as local, as do the player whose method_2518() equals
     * server.method_2974() and any player whose class_1957 (reached through field_2823.field_8927)
     * answers true to method_7402(). Voice retries are skipped for all of these.
     */
    private static boolean isLocalHostPlayer(MinecraftServer server, class_798 player) {
        if (player == null) {
            return true;
        }
        if (server != null && player.method_2518().equals(server.method_2974())) {
            return true;
        }
        return player.field_2823 != null && player.field_2823.field_8927 != null && player.field_2823.field_8927.method_7402();
    }

    @Override
    public boolean method_3278(MinecraftServer server, class_1061 source) {
        // With no server known, access depends only on running on the client, which keeps the
        // client-side voice retry reachable. With a server, managers and any class_798 source
        // pass, and each management subcommand repeats its own canManage check.
        MinecraftServer activeServer = server != null ? server : E4mcClient.activeServer;
        if (activeServer == null) return Services.AGNOS.isClient();
        return source != null && (canManage(activeServer, source) || source instanceof class_798);
    }

    @Override
    public List<String> method_10738(MinecraftServer server, class_1061 source, String[] args, class_2552 pos) {
        MinecraftServer activeServer = server != null ? server : E4mcClient.activeServer;

        // Completions depend on position: one argument lists subcommands, and the second lists
        // modes for offline and uuidfixer. Candidates from activeServer.method_2045() are offered
        // only for conninfo's second argument and voice retry's third, and only when a server is
        // known.
        if (args.length == 1) {
            return method_2894(args, new String[]{"offline", "uuidfixer", "stop", "restart", "conninfo", "doctor", "voice"});
        }
        if (args.length == 2 && "offline".equals(args[0])) {
            return method_2894(args, new String[]{"online", "offline", "uuidfix"});
        }
        if (args.length == 2 && "uuidfixer".equals(args[0])) {
            return method_2894(args, new String[]{"on", "off", "clear", "status"});
        }
        if (args.length == 2 && "conninfo".equals(args[0]) && activeServer != null) {
            return method_2894(args, activeServer.method_2045());
        }
        if (args.length == 2 && "voice".equals(args[0])) {
            return method_2894(args, new String[]{"retry"});
        }
        if (args.length == 3 && "voice".equals(args[0]) && "retry".equals(args[1]) && activeServer != null) {
            return method_2894(args, activeServer.method_2045());
        }

        return Collections.emptyList();
    }

    /**
     * Both flags are always written together, and then, on the client when method_2909() is
     * non-null, !offline is passed to method_3022. The message checks offline first: toggling
     * offline from true with uuidFixer on stores offline=false, uuidFixer=true and prints the
     * Online Mode text. The stored uuidFixer value is then ignored at login until offline mode is
     * on again.
     */
    private static void applyAuthMode(class_1061 source, boolean offline, boolean uuidFix) {
        Config.INSTANCE.offlineMode.setValue(offline);
        Config.INSTANCE.uuidFixer.setValue(uuidFix);
        if (Services.AGNOS.isClient() && class_1600.method_2965().method_2909() != null) {
            class_1600.method_2965().method_2909().method_3022(!offline);
        }
        String desc = !offline
                ? "Offline mode disabled (Online Mode)."
                : uuidFix
                ? "Offline mode + UUID Fix enabled."
                : "Offline mode enabled.";
        source.method_5505(new class_1989("e4all: " + desc));
    }

    @Override
    public void method_3279(MinecraftServer server, class_1061 source, String[] args) throws class_55 {
        // An empty argument list throws the usage key before any server lookup happens.
        if (args.length == 0) throw new class_55("commands.e4mc.usage");

        MinecraftServer activeServer = server != null ? server : E4mcClient.activeServer;

        switch (args[0]) {
            case "offline" -> {
                // An explicit mode (online, offline, "uuidfix", matched case-insensitively) sets
                // the pair to false/false, true/false or true/true. With no mode, only the offline
                // flag flips and the uuidFixer flag is carried over unchanged.
                if (!canManage(activeServer, source))
                    throw new class_55("commands.generic.permission");
                boolean newOffline;
                boolean newUuidFix;
                if (args.length >= 2) {
                    if ("online".equalsIgnoreCase(args[1])) {
                        newOffline = false;
                        newUuidFix = false;
                    } else if ("offline".equalsIgnoreCase(args[1])) {
                        newOffline = true;
                        newUuidFix = false;
                    } else if ("uuidfix".equalsIgnoreCase(args[1])) {
                        newOffline = true;
                        newUuidFix = true;
                    } else {
                        throw new class_55("commands.e4mc.usage");
                    }
                } else {
                    // Toggle
                    newOffline = !Config.INSTANCE.offlineMode.value();
                    newUuidFix = Config.INSTANCE.uuidFixer.value();
                }
                applyAuthMode(source, newOffline, newUuidFix);
            }
            case "uuidfixer" -> {
                if (!canManage(activeServer, source))
                    throw new class_55("commands.generic.permission");
                if (args.length >= 2) {
                    if ("on".equalsIgnoreCase(args[1])) {
                        // "on" forces offline mode as well, because the login helper acts only
                        // when both flags are set. "off" keeps the current offline value.
                        applyAuthMode(source, true, true);
                    } else if ("off".equalsIgnoreCase(args[1])) {
                        applyAuthMode(source, Config.INSTANCE.offlineMode.value(), false);
                    } else if ("clear".equalsIgnoreCase(args[1])) {
                        // The count returned by UuidFixer.clearCache() is shown as is.
                        int cleared = UuidFixer.clearCache();
                        source.method_5505(new class_1989("e4all: Cleared " + cleared + " cached UUID entries."));
                    } else if ("status".equalsIgnoreCase(args[1])) {
                        boolean offline = Config.INSTANCE.offlineMode.value();
                        boolean uuidFix = Config.INSTANCE.uuidFixer.value();
                        // Online Mode is printed as the inverse of the offline flag, so
                        // offline=true shows "Online Mode: OFF".
                        source.method_5505(new class_1989("e4all: Online Mode: " + (offline ? "OFF" : "ON")
                                + " | UUID Fixer: " + (uuidFix ? "ON" : "OFF")
                                + " | Cached UUIDs: " + UuidFixer.cacheSize()));
                    } else {
                        throw new class_55("commands.e4mc.usage");
                    }
                } else {
                    // Toggle
                    boolean newUuidFix = !Config.INSTANCE.uuidFixer.value();
                    // Toggling on always turns offline on too, while toggling off keeps the
                    // current offline value. For example, offline=false, uuidFixer=false becomes
                    // true/true, and toggling again gives true/false.
                    boolean newOffline = newUuidFix || Config.INSTANCE.offlineMode.value();
                    applyAuthMode(source, newOffline, newUuidFix);
                }
            }
            case "stop" -> {
                if (!canManage(activeServer, source))
                    throw new class_55("commands.generic.permission");

                // Holding SESSION_LOCK keeps the state check and stop() together with respect to
                // other holders of the lock. An absent session or one already STOPPED only gets
                // the already-closed message.
                synchronized (E4mcClient.SESSION_LOCK) {
                    if (E4mcClient.session != null && E4mcClient.session.getState() != E4mcSession.State.STOPPED) {
                        E4mcClient.session.stop();
                        source.method_5505(new class_1990("text.e4mc_minecraft.closeServer"));
                    } else {
                        source.method_5505(new class_1990("text.e4mc_minecraft.serverAlreadyClosed"));
                    }
                }
            }
            case "restart" -> {
                if (!canManage(activeServer, source))
                    throw new class_55("commands.generic.permission");
                // A STOPPED session is still restarted through E4mcClient.startHostSession(). Only
                // a null session is refused, so a restart needs a session object to have existed
                // before.
                synchronized (E4mcClient.SESSION_LOCK) {
                    if (E4mcClient.session != null) {
                        if (E4mcClient.session.getState() != E4mcSession.State.STOPPED)
                            E4mcClient.session.stop();
                        E4mcClient.startHostSession();
                        source.method_5505(new class_1989("e4all: Restarting session..."));
                    } else {
                        source.method_5505(new class_1990("text.e4mc_minecraft.serverAlreadyClosed"));
                    }
                }
            }
            case "doctor" -> {
                if (!canManage(activeServer, source))
                    throw new class_55("commands.generic.permission");

                // All diagnostics go into one multi-line message. The domain and failure lines
                // appear only for a QuiclimeSession with those fields set, and the native family
                // line only when DesktopNatives.usesUpstreamLoader() is false.
                StringBuilder sb = new StringBuilder();
                sb.append("e4all-legacy diagnostics:\n");
                sb.append("  platform: ").append(DesktopNatives.platform()).append("\n");
                sb.append("  cache: ").append(DesktopNatives.cachePath(Services.AGNOS.configDir())).append("\n");
                sb.append("  iroh native loaded: ").append(DesktopNatives.ensureIrohLoaded()).append("\n");
                sb.append("  last native error: ").append(DesktopNatives.lastError()).append("\n");
                sb.append("  native hashes: ").append(NativeDownloader.lastHashResult()).append("\n");
                var s = E4mcClient.session;
                sb.append("  session state: ").append(s == null ? "none" : s.getState()).append("\n");
                if (s instanceof QuiclimeSession qs) {
                    sb.append("  p2p active: ").append(qs.isDialtoneActive()).append("\n");
                    if (qs.assignedDomain != null) sb.append("  domain: ").append(qs.assignedDomain).append("\n");
                    if (qs.failureCause != null) sb.append("  session failure: ").append(qs.failureCause).append("\n");
                } else {
                    sb.append("  p2p active: false\n");
                }
                sb.append("  svc installed: ").append(VoiceBridge.hasSvc()).append("\n");
                sb.append("  active voice P2P streams: ").append(VoiceConnectionManager.INSTANCE.activeStreamCount()).append("\n");
                if (!DesktopNatives.usesUpstreamLoader()) {
                    sb.append("  native family: ").append(DesktopNativeFamily.INSTANCE.id()).append("\n");
                }
                source.method_5505(new class_1989(sb.toString()));
            }
            case "conninfo" -> {
                if (!canManage(activeServer, source))
                    throw new class_55("commands.generic.permission");
                if (args.length < 2)
                    throw new class_55("commands.e4mc.usage");
                // args[1] is resolved against activeServer for this source by method_4639. The
                // connection text is available only when the class_1957 implements
                // DialtoneConnectionExtensions, and otherwise reads "unknown".
                class_798 player = method_4639(activeServer, source, args[1]);
                class_1957 conn = player.field_2823.field_8927;
                String baseDiag = conn instanceof DialtoneConnectionExtensions ext
                        ? ext.e4mc$connInfo() : "unknown";
                // Voice status is looked up in VoiceConnectionManager by player.method_6099(), and
                // the combined line is both logged and sent back to the source.
                boolean hasVoice = VoiceConnectionManager.INSTANCE.hasStream(player.method_6099());
                String diag = baseDiag + " | voice=" + (hasVoice ? "P2P" : "none");
                E4mcClient.LOGGER.info("e4all conninfo for {}: {}", player.method_8429().getName(), diag);
                source.method_5505(new class_1989(diag));
            }
            case "voice" -> {
                // Only "retry" is recognised, in three forms: with a target name, for managers
                // only; with no server, where the client retries its own negotiation; and from a
                // player or other source on a server.
                if (args.length >= 2 && "retry".equals(args[1])) {
                    if (args.length >= 3) {
                        if (!canManage(activeServer, source))
                            throw new class_55("commands.generic.permission");
                        class_798 target = method_4639(activeServer, source, args[2]);
                        // Because || short-circuits, retryForPlayer is never called for a local
                        // player, and a false return from it also produces the skipped message.
                        if (isLocalHostPlayer(activeServer, target)
                                || !HostVoiceNegotiator.INSTANCE.retryForPlayer(target.method_6099())) {
                            source.method_5505(new class_1990("text.e4all_minecraft.voice.retryLocalSkipped"));
                            return;
                        }
                        source.method_5505(new class_1990("text.e4all_minecraft.voice.retryHost"));
                    } else if (activeServer == null) {
                        // Without a server, a retry is attempted only on the client when
                        // method_2960() is non-null. Otherwise the usage text is shown.
                        if (Services.AGNOS.isClient() && class_1600.method_2965().method_2960() != null) {
                            ClientVoiceNegotiator.INSTANCE.retry();
                        } else {
                            source.method_5505(new class_1990("text.e4all_minecraft.voice.usage"));
                        }
                    } else if (source instanceof class_798 sendingPlayer) {
                        // On a server where method_2983() is false, the player named by
                        // method_2974() retries for every guest. Any other non-local player can
                        // retry only their own link.
                        if (!activeServer.method_2983()
                                && activeServer.method_2974().equals(sendingPlayer.method_2518())) {
                            int retried = HostVoiceNegotiator.INSTANCE.retryForAll();
                            source.method_5505(new class_1990(retried > 0
                                    ? "text.e4all_minecraft.voice.retryHost"
                                    : "text.e4all_minecraft.voice.retryNoGuests"));
                        } else if (!isLocalHostPlayer(activeServer, sendingPlayer)
                                && HostVoiceNegotiator.INSTANCE.retryForPlayer(sendingPlayer.method_6099())) {
                            source.method_5505(new class_1990("text.e4all_minecraft.voice.retrying"));
                        } else {
                            source.method_5505(new class_1990("text.e4all_minecraft.voice.retryLocalSkipped"));
                        }
                    } else {
                        // A source that is not a class_798 retries for every guest, and the
                        // returned count only decides which message appears.
                        int retried = HostVoiceNegotiator.INSTANCE.retryForAll();
                        source.method_5505(new class_1990(retried > 0
                                ? "text.e4all_minecraft.voice.retryHost"
                                : "text.e4all_minecraft.voice.retryNoGuests"));
                    }
                } else {
                    // Any voice form other than retry shows the usage text.
                    source.method_5505(new class_1990("text.e4all_minecraft.voice.usage"));
                }
            }
            // An unrecognised subcommand throws with args[0] passed as the message argument.
            default -> throw new class_55("commands.e4mc.unknown_command", args[0]);
        }
    }
}
