/*
 * Runs while a connection is logging in, to keep a remote player from joining under the host's
 * name and to replace an incomplete offline profile with one carrying a resolved UUID. The login
 * listener arrives only as an Object, so the reflection helpers at the bottom locate its
 * MinecraftServer field, its first enum field (used as the login state) and its GameProfile field.
 * preventHostImpersonation is a standalone name check. resolveOfflineUuidTail reads the state and
 * applies a cached UUID at once, or else holds the listener in AUTHENTICATING while
 * UuidFixer.resolveAsync runs, then writes the profile and restores READY_TO_ACCEPT in a Runnable
 * handed to server.method_6635.
 */
package link.e4mc;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.Consumer;

import link.e4all.UuidFixer;
import link.e4mc.platform.Services;

import net.minecraft.class_1600;
import net.minecraft.class_1957;
import net.minecraft.server.MinecraftServer;

/**
 * UUID Fixer logic executed during the vanilla login (authentication) state.
 */
public final class LoginUuidFixHelper {

    /**
     * One message is shared by the name check and both UUID checks, and every path sends it
     * through the caller's disconnectFn.
     */
    private static final String HOST_IMPERSONATION_MSG =
            "e4all: You cannot join with the host's username while Offline Mode is enabled.";

    private LoginUuidFixHelper() {
    }

    /**
     * Compares username, ignoring case, first with server.method_2974() and then, on the client
     * only, with the name from class_1600.method_2965().method_5568().method_5583(). A null
     * server, a null or empty name, or server.method_2983() being true gives false. Each lookup
     * swallows its own exceptions, so a failure in the first lookup still lets the second one run.
     */
    public static boolean isOwnerUsername(MinecraftServer server, String username) {
        if (server == null || username == null || username.isEmpty()) return false;
        if (server.method_2983()) return false;
        try {
            String owner = server.method_2974();
            if (owner != null && username.equalsIgnoreCase(owner)) return true;
        } catch (Throwable ignored) {
        }
        try {
            if (Services.AGNOS.isClient() && class_1600.method_2965().method_5568() != null) {
                String clientName = class_1600.method_2965().method_5568().method_5583();
                if (clientName != null && username.equalsIgnoreCase(clientName)) return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * UUID counterpart of isOwnerUsername that compares only against the client-side profile from
     * method_6669(). It is therefore false whenever Services.AGNOS.isClient() is false, and also
     * when method_2983() is true.
     */
    public static boolean isOwnerUuid(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) return false;
        if (server.method_2983()) return false;
        try {
            if (Services.AGNOS.isClient() && class_1600.method_2965().method_5568() != null) {
                GameProfile gp = class_1600.method_2965().method_5568().method_6669();
                if (gp != null && uuid.equals(gp.getId())) return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Prevents a player from impersonating the host when offline mode is active.
     *
     * @param loginListener  the login listener instance
     * @param networkManager the NetworkManager for this connection
     * @param requestedProfile the GameProfile the player is requesting
     * @param disconnectFn   callback that disconnects the player with a message
     * @return true if the impersonation was blocked
     */
    public static boolean preventHostImpersonation(Object loginListener, class_1957 networkManager,
            GameProfile requestedProfile, Consumer<String> disconnectFn) {
        // Nothing is blocked unless offline mode is on and networkManager.method_7402() is false.
        // The uuidFixer option plays no part here.
        if (!Config.INSTANCE.offlineMode.value() || networkManager == null
                || networkManager.method_7402()) {
            return false;
        }

        // findServer falls back to E4mcClient.activeServer, and a null result makes
        // isOwnerUsername return false, which lets the player through.
        MinecraftServer server = findServer(loginListener);
        String username = requestedProfile != null ? requestedProfile.getName() : null;

        // A null requestedProfile gives a null username, which isOwnerUsername treats as no match.
        if (isOwnerUsername(server, username)) {
            disconnectFn.accept(HOST_IMPERSONATION_MSG);
            return true;
        }

        return false;
    }

    /**
     * UUID Fixer replacement for the remote-login tail.
     *
     * @param loginListener  the login listener instance
     * @param networkManager the NetworkManager for this connection
     * @param disconnectFn   callback that disconnects the player with a message
     */
    public static void resolveOfflineUuidTail(Object loginListener, class_1957 networkManager,
            Consumer<String> disconnectFn) {
        if (loginListener == null || networkManager == null) return;
        // Both offline mode and the uuidFixer option must be on. In any other mode the profile
        // stays as the login handler built it.
        if (!Config.INSTANCE.offlineMode.value() || !Config.INSTANCE.uuidFixer.value()) return;
        if (networkManager.method_7402()) return;

        // Only act once the login state has reached READY_TO_ACCEPT.
        if (!"READY_TO_ACCEPT".equals(getStateName(loginListener))) return;

        // getStateName returns null when no enum field exists, so a listener of an unexpected
        // shape has already left before this point.
        final MinecraftServer server = findServer(loginListener);
        if (server == null) return;

        try {
            // The first field whose type is exactly GameProfile is taken as the player's profile.
            // A listener without one is left untouched.
            Field gpField = findGameProfileField(loginListener.getClass());
            if (gpField == null) return;

            Object rawProfile = gpField.get(loginListener);
            if (!(rawProfile instanceof GameProfile)) return;
            final GameProfile profile = (GameProfile) rawProfile;

            // Under authlib, a complete profile already has both an id and a name, so only
            // incomplete profiles get a UUID written in.
            if (profile.isComplete()) return;

            final String username = profile.getName();
            if (username == null || username.isEmpty()) return;

            // A cache hit stays synchronous. The owner UUID check runs before the field is
            // overwritten, and the state is left at READY_TO_ACCEPT so login continues in the same
            // tick.
            final UUID cached = UuidFixer.getCachedSync(username);
            if (cached != null) {
                if (isOwnerUuid(server, cached)) {
                    disconnectFn.accept(HOST_IMPERSONATION_MSG);
                    return;
                }
                gpField.set(loginListener, new GameProfile(cached, username));
                return;
            }

            // No cached UUID — resolve asynchronously while
            // keeping the login handler gated in AUTHENTICATING.
            if (!setStateByName(loginListener, "AUTHENTICATING")) return;

            // When the lookup fails (err set) or yields null, UuidFixer.offlineUuid(username) is
            // used instead, so a UUID is always chosen. The completion may run off the server
            // thread, so all listener changes are handed to server.method_6635.
            UuidFixer.resolveAsync(username).whenComplete((uuid, err) -> {
                final UUID resolved = uuid != null ? uuid : UuidFixer.offlineUuid(username);
                server.method_6635(new Runnable() {
                    @Override
                    public void run() {
                        // If networkManager.method_7403() is false, the task returns before
                        // touching the listener, and the state stays AUTHENTICATING.
                        if (!networkManager.method_7403()) return;
                        if (isOwnerUuid(server, resolved)) {
                            disconnectFn.accept(HOST_IMPERSONATION_MSG);
                            return;
                        }
                        try {
                            gpField.set(loginListener, new GameProfile(resolved, username));
                        } catch (Throwable t) {
                            E4mcClient.LOGGER.warn(
                                    "e4all: failed to apply resolved UUID for {}", username, t);
                        }
                        // The state returns to READY_TO_ACCEPT even when the profile write failed,
                        // so login proceeds with the unchanged profile instead of staying gated.
                        // An owner match returns earlier and never reaches this line.
                        setStateByName(loginListener, "READY_TO_ACCEPT");
                    }
                });
            });
        } catch (Throwable t) {
            // Only failures before the async hand-off land here. Exceptions inside the Runnable
            // are not caught by this block.
            E4mcClient.LOGGER.warn("e4all: UUID Fixer login hook failed", t);
        }
    }

    // ---------------------------------------------------------------
    // Reflection helpers
    // ---------------------------------------------------------------

    private static MinecraftServer findServer(Object listener) {
        // Scans only the listener's own declared fields, not its superclasses, for a
        // MinecraftServer-typed field holding a non-null value. A null listener, no such field, or
        // any reflection error falls back to E4mcClient.activeServer, which may itself be null.
        if (listener == null) return E4mcClient.activeServer;
        try {
            for (Field f : listener.getClass().getDeclaredFields()) {
                if (MinecraftServer.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Object v = f.get(listener);
                    if (v instanceof MinecraftServer) return (MinecraftServer) v;
                }
            }
        } catch (Throwable ignored) {
        }
        return E4mcClient.activeServer;
    }

    /**
     * Takes the first enum-typed declared field as the login state, so another enum field declared
     * before the state would be picked instead. The lookup runs again on every get or set.
     */
    private static Field findStateField(Class<?> cls) {
        for (Field f : cls.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (t.isEnum()) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private static Field findGameProfileField(Class<?> cls) {
        for (Field f : cls.getDeclaredFields()) {
            if (f.getType() == GameProfile.class) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    /** Get the login state as a string name, or null on failure. */
    private static String getStateName(Object listener) {
        // A null listener throws here, and the catch turns that into null, the same result as a
        // missing field.
        try {
            Field f = findStateField(listener.getClass());
            if (f == null) return null;
            Object val = f.get(listener);
            return (val instanceof Enum) ? ((Enum<?>) val).name() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Set the login state by matching its enum constant name. */
    private static boolean setStateByName(Object listener, String name) {
        try {
            // Names must match exactly, case included. An unknown name returns false with no log;
            // only a reflection exception logs a warning.
            Field f = findStateField(listener.getClass());
            if (f == null) return false;
            Class<?> enumType = f.getType();
            Object[] constants = enumType.getEnumConstants();
            if (constants == null) return false;
            for (Object c : constants) {
                if (c instanceof Enum && name.equals(((Enum<?>) c).name())) {
                    f.set(listener, c);
                    return true;
                }
            }
        } catch (Throwable t) {
            E4mcClient.LOGGER.warn("e4all: failed setting login state {}", name, t);
        }
        return false;
    }
}
