package app.ads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.locking.Transactor;
import events.VideoInfo;
import repository.EventRepository;
import storage.EventDatabase;

/**
 * Each method casts source and key to its own types: apply expects an EventDatabase, compute
 * an EventRepository. An instance built with other values fails with ClassCastException when
 * either method is called.
 */
public final class EventCheckTask implements Transactor.Work, EventDatabase.EventListener {

    public final Object source, key;

    // true when at least one event is stored for the context
    @Override
    public Object apply(Object arg) {
        EventDatabase target = (EventDatabase)source;
        VideoInfo handle = (VideoInfo)key;
        SQLiteDatabase db = (SQLiteDatabase)arg;

        Long contextId = target.getContextId(db, handle);
        Boolean exists;
        // A handle with no context id cannot have events, so the query is skipped.
        if (contextId == null) {
            exists = Boolean.FALSE;
        } else {
            Cursor cursor = target.getDatabase()
                    .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
            // The cursor is closed even if moveToNext throws.
            try {
                exists = cursor.moveToNext();
            } finally {
                cursor.close();
            }
        }
        return exists;
    }

    @Override
    public Object compute() {
        EventRepository target = (EventRepository)source;
        VideoInfo handle = (VideoInfo)key;

        return target.eventStore.hasPendingEvents(handle);
    }

    public EventCheckTask(EventRepository repository, VideoInfo handle) {
        this.source = repository;
        this.key = handle;
    }

    public EventCheckTask(EventDatabase store, VideoInfo handle) {
        this.source = store;
        this.key = handle;
    }
}
