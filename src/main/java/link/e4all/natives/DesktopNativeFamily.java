package link.e4all.natives;

/** This machine's build family of the P2P natives, such as linux-x86_64; id() is null off them. */
public final class DesktopNativeFamily {
    public static final DesktopNativeFamily INSTANCE = new DesktopNativeFamily();

    private final String id;

    private DesktopNativeFamily() {
        String os = System.getProperty("os.name").toLowerCase();
        String system = os.startsWith("linux") ? "linux" : os.startsWith("windows") ? "windows" : os.startsWith("mac") ? "macos" : null;
        String arch = switch (System.getProperty("os.arch")) {
            case "amd64", "x86_64" -> "x86_64";
            case "aarch64", "arm64" -> "aarch64";
            default -> null;
        };
        id = system == null || arch == null ? null : system + "-" + arch;
    }

    public String id() {
        return id;
    }
}
