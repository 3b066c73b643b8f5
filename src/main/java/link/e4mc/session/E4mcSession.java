package link.e4mc.session;

/** A hosting session: it starts, runs while the relay keeps it, and stops once. */
public abstract class E4mcSession {
    public enum State { STARTING, STARTED, STOPPED }

    protected volatile State state = State.STARTING;

    public State getState() {
        return state;
    }

    public abstract void stop();
}
