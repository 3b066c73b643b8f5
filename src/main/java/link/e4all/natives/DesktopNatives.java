package link.e4all.natives;

import java.nio.file.Files;
import java.nio.file.Path;

import link.e4mc.platform.Services;

/** The P2P ("iroh") natives: from the own cache where this machine has an own build family, else the library's lookup. */
public final class DesktopNatives {
    private static Boolean loaded;
    private static String lastError = "none";

    public static String platform() {
        return System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    public static Path cachePath(Path configDir) {
        return configDir.resolve("e4all").resolve("natives");
    }

    public static boolean usesUpstreamLoader() {
        return DesktopNativeFamily.INSTANCE.id() == null;
    }

    /** Tries once and remembers the outcome; what went wrong stays in lastError(). */
    public static synchronized boolean ensureIrohLoaded() {
        if (loaded != null) return loaded;
        try {
            if (usesUpstreamLoader()) {
                System.loadLibrary("iroh");
            } else {
                String family = DesktopNativeFamily.INSTANCE.id();
                String file = System.mapLibraryName("iroh");
                Path library = cachePath(Services.AGNOS.configDir()).resolve(family).resolve(file);
                if (!Files.exists(library)) NativeDownloader.download(family, file, library);
                System.load(library.toString());
            }
            loaded = true;
        } catch (Throwable t) {
            lastError = t.toString();
            loaded = false;
        }
        return loaded;
    }

    public static synchronized String lastError() {
        return lastError;
    }
}
