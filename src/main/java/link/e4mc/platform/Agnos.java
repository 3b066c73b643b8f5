package link.e4mc.platform;

import java.nio.file.Path;

/** What the mod needs of its loader. */
public interface Agnos {
    boolean isClient();

    Path configDir();
}
