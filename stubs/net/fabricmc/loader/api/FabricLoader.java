/* Stand-in for Fabric Loader in a client game: the mods are the fabric.mod.json files on the class path. */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;

/**
 * getEnvironmentType is always CLIENT and getInstance builds a new loader on each call, unlike
 * Fabric Loader, which keeps one instance and reports the side it was launched on.
 */
public interface FabricLoader {
    static FabricLoader getInstance() { return new FabricLoader() { }; }
    default EnvType getEnvironmentType() { return EnvType.CLIENT; }
    default Path getConfigDir() { return Path.of("config").toAbsolutePath(); }
    default boolean isModLoaded(String id) { return mods().stream().anyMatch(m -> id.equals(m.get("id").getAsString())); }

    default List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream())) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }
}
