/*
 * Answers Agnos through Fabric Loader: it is the client when the environment type is
 * EnvType.CLIENT, and its config folder is the loader's.
 */
package link.e4mc.platform;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/** Agnos over Fabric Loader. */
public class FabricAgnos implements Agnos {
    @Override
    public boolean isClient() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
