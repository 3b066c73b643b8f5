package link.e4mc.platform;

import java.util.ServiceLoader;

/** The loader's Agnos, found through META-INF/services. */
public final class Services {
    public static final Agnos AGNOS = ServiceLoader.load(Agnos.class, Services.class.getClassLoader())
            .findFirst().orElseThrow();
}
