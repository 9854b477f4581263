package repository;

import storage.EventDatabase;

/** Stand-in for datatransport's uploader: its event store, which also keeps the health counts. */
public final class EventRepository {
    public final EventDatabase eventStore;
    public final EventDatabase healthRecorder;

    public EventRepository(EventDatabase store) {
        this.eventStore = store;
        this.healthRecorder = store;
    }
}
