package link.e4all;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParser;

/** Real UUIDs of player names from the profile API (system property e4all.profileApi), cached by lower-cased name. */
public final class UuidFixer {
    private static final Map<String, UUID> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    public static UUID getCachedSync(String name) {
        return CACHE.get(name.toLowerCase());
    }

    /** Completes with the UUID, with null when the API knows no such name, or exceptionally. */
    public static CompletableFuture<UUID> resolveAsync(String name) {
        UUID cached = getCachedSync(name);
        if (cached != null) return CompletableFuture.completedFuture(cached);
        String base = System.getProperty("e4all.profileApi", "https://api.mojang.com/users/profiles/minecraft/");
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + name)).build();
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            if (response.statusCode() == 204 || response.statusCode() == 404) return null;
            if (response.statusCode() != 200) throw new IllegalStateException("profile API answered " + response.statusCode());
            // The id comes as 32 hex digits without dashes.
            String hex = JsonParser.parseString(response.body()).getAsJsonObject().get("id").getAsString();
            UUID uuid = new UUID(Long.parseUnsignedLong(hex.substring(0, 16), 16), Long.parseUnsignedLong(hex.substring(16), 16));
            CACHE.put(name.toLowerCase(), uuid);
            return uuid;
        });
    }

    /** The UUID vanilla gives a player in offline mode. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static int clearCache() {
        int size = CACHE.size();
        CACHE.clear();
        return size;
    }

    public static int cacheSize() {
        return CACHE.size();
    }
}
