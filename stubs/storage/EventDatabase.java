package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.ads.EventCheckTask;
import events.VideoInfo;
import health.DroppedEvent;

/**
 * Stand-in for datatransport's SQLite event store: contexts, their events and the dropped-event
 * counts, in one SQLite database.
 */
public final class EventDatabase {
    /** A step run against the store's data. */
    public interface EventListener {
        Object apply(Object arg);
    }

    private final SQLiteDatabase database;

    public EventDatabase(SQLiteDatabase database) {
        this.database = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, payload TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY(log_source, reason))");
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** The context's row id, null when the context is not stored. */
    public Long getContextId(SQLiteDatabase db, VideoInfo context) {
        // Matches on backend name and priority alone; datatransport's store also matches the
        // context's extras, or requires them to be null when there are none.
        try (Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[]{context.backendName, String.valueOf(context.priority)})) {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        }
    }

    public boolean hasPendingEvents(VideoInfo context) {
        return (Boolean) new EventCheckTask(this, context).apply(database);
    }

    /** The stored payloads of the context's events. */
    public List<String> loadEvents(VideoInfo context) {
        List<String> payloads = new ArrayList<>();
        Long id = getContextId(database, context);
        if (id == null) return payloads;
        // datatransport's loadBatch returns persisted events with their ids, capped at a batch
        // size; this returns every payload as text, uncapped and without ids.
        try (Cursor cursor = database.rawQuery("SELECT payload FROM events WHERE context_id = ? ORDER BY _id", new String[]{id.toString()})) {
            while (cursor.moveToNext()) payloads.add(cursor.getString(0));
        }
        return payloads;
    }

    /** The contexts that have events. */
    public List<VideoInfo> loadActive() {
        List<VideoInfo> contexts = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT backend_name, priority FROM transport_contexts WHERE _id IN (SELECT context_id FROM events)", null)) {
            while (cursor.moveToNext()) contexts.add(new VideoInfo(cursor.getString(0), cursor.getInt(1)));
        }
        return contexts;
    }

    public void recordDropped(int count, DroppedEvent.Reason reason, String logSource) {
        String[] key = {logSource, String.valueOf(reason.ordinal())};
        database.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", key);
        database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                new Object[]{count, logSource, reason.ordinal()});
    }
}
