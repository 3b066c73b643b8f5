/* Stand-in for Minecraft 1.12.2's TranslatableText: renders through each mod's en_us.lang, else shows the key. */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads only each mod's en_us.lang, once at class load, unlike Minecraft, which uses the chosen
 * language and the game's own resources.
 */
public class class_1990 implements class_1982 {
    private static final Properties LANG = new Properties();

    static {
        for (var mod : FabricLoader.getInstance().mods()) {
            String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.lang";
            try (InputStream in = class_1990.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) LANG.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private final String key;
    private final Object[] args;

    public class_1990(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String method_7471() {
        Object[] shown = Arrays.stream(args).map(a -> a instanceof class_1982 t ? t.method_7471() : a).toArray();
        return String.format(LANG.getProperty(key, key), shown);
    }
}
