package events;

/** Stand-in for datatransport's TransportContext: a backend and a priority. */
public final class VideoInfo {
    public final String backendName;
    public final int priority;

    public VideoInfo(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
