package transport;

/** Stand-in for datatransport's logger: one tag. */
public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }
}
