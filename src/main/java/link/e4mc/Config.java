/*
 * Holds two on/off switches, offline mode and the UUID fixer; each is a volatile flag that starts
 * false and is read and set from any thread.
 */
package link.e4mc;

/** The authentication options, held in memory. */
public final class Config {
    public static final Config INSTANCE = new Config();

    public final Option offlineMode = new Option();
    public final Option uuidFixer = new Option();

    public static final class Option {
        private volatile boolean value;

        public boolean value() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }
}
