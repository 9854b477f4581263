/*
 * Bundles several unrelated callbacks into one class. Each constructor stores two objects in first
 * and second plus a kind tag, and each interface method casts those objects back to the types it
 * expects. onChanged starts the next queued download when the list grows; compute loads events or
 * records dropped counts; onResponse hands one response to two listeners. onComplete settles a
 * result source, and then records a config fetch outcome in shared preferences. Only compute reads
 * kind, so every other method relies on the caller having used the matching constructor.
 */
package app.downloadlist;

import android.util.Log;

import androidx.lifecycle.Observer;

import crash.ReportData;

import events.VideoInfo;
import app.download.entity.DownloadItem;
import async.AsyncResult;

import fetch.ThrottledException;

import health.DroppedEvent;

import intrinsics.ParamChecks;
import kotlin.jvm.internal.Ref;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.locking.Transactor;

import responses.ResponseHandlers;
import responses.ServerResponse;

import tasks.ResultContinuation;
import tasks.ResultSource;

import repository.EventRepository;

// One class serves several callbacks; the constructor used decides which one applies.
public final class CombinedCallback implements Observer, Transactor.Work, ResponseHandlers.ResponseListener, ResultContinuation {

    /**
     * Read only by compute, where 1 loads events and any other value records dropped counts.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public CombinedCallback(Ref.IntRef listCount, DownloadListFragment fragment) {
        this.kind = 0;
        this.first = listCount;
        this.second = fragment;
    }

    public CombinedCallback(EventRepository repository, VideoInfo info) {
        this.kind = 1;
        this.first = repository;
        this.second = info;
    }

    public CombinedCallback(EventRepository repository, Map abandonedEvents) {
        this.kind = 2;
        this.first = repository;
        this.second = abandonedEvents;
    }

    public CombinedCallback(ResponseHandlers.ResponseListener firstListener, ResponseHandlers.ResponseListener secondListener) {
        this.kind = 3;
        this.first = firstListener;
        this.second = secondListener;
    }

    public CombinedCallback(ResultSource callback, ReportData persistedData) {
        this.kind = 4;
        this.first = callback;
        this.second = persistedData;
    }

    public CombinedCallback(com.google.firebase.remoteconfig.internal.ConfigFetchHandler configFetchHandler, Date currentTime) {
        this.kind = 5;
        this.first = configFetchHandler;
        this.second = currentTime;
    }

    @Override
    public void onResponse(ServerResponse remoteConfigServerResponse) {
        ResponseHandlers.ResponseListener responseTransformer = (ResponseHandlers.ResponseListener) this.first;
        ResponseHandlers.ResponseListener privateHeaders = (ResponseHandlers.ResponseListener) this.second;
        // The first listener gets the response before the second. If the first throws, the second
        // never sees it.
        responseTransformer.onResponse(remoteConfigServerResponse);
        privateHeaders.onResponse(remoteConfigServerResponse);
    }

    @Override
    public Object compute() {
        EventRepository repository;
        Map map;
        switch (kind) {
            case 1:
                repository = (EventRepository) this.first;
                // Returns whatever the event store loads for the stored VideoInfo.
                return repository.eventStore.loadEvents((VideoInfo) this.second);
            default:
                repository = (EventRepository) this.first;
                map = (Map) this.second;
                Objects.requireNonNull(repository);
                // Each map key is passed as the String argument, and its value, which must be an
                // Integer, as the dropped count. An empty map records nothing, and the method
                // returns null either way.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    repository.healthRecorder.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    public void onComplete(Exception e) {
        ResultSource source = (ResultSource) this.first;
        ReportData reportData = (ReportData) this.second;
        // A non-null exception fails the source, and the stored report data is not used. Only a
        // null exception publishes reportData as the result.
        if (e != null) {
            source.setException(e);
            return;
        }
        source.setResult(reportData);
    }

    @Override
    public Object then(AsyncResult task) {
        com.google.firebase.remoteconfig.internal.ConfigFetchHandler handler = (com.google.firebase.remoteconfig.internal.ConfigFetchHandler) this.first;
        Date date = (Date) this.second;
        Objects.requireNonNull(handler);
        // A successful task writes status -1 together with the given Date as the last fetch time.
        // A failure writes 2 for a ThrottledException and 1 for any other exception, and leaves
        // the stored time unchanged.
        if (task.isSuccessful()) {
            final com.google.firebase.remoteconfig.internal.ConfigMetadata metadata = handler.metadata;
            // Writes are made while holding the metadata lock, so they are serialized with other
            // code that locks the same object. apply() then saves the preferences asynchronously.
            synchronized (metadata.lock) {
                metadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            // A failed task that reports no exception writes nothing.
            if (exception != null) {
                if (exception instanceof ThrottledException) {
                    com.google.firebase.remoteconfig.internal.ConfigMetadata throttledMetadata = handler.metadata;
                    synchronized (throttledMetadata.lock) {
                        throttledMetadata.preferences.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    final com.google.firebase.remoteconfig.internal.ConfigMetadata failedMetadata = handler.metadata;
                    synchronized (failedMetadata.lock) {
                        failedMetadata.preferences.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The task is returned unchanged, so a later continuation sees the same outcome.
        return task;
    }

    @Override
    public void onChanged(Object o) {
        Ref.IntRef listCount = (Ref.IntRef) this.first;
        DownloadListFragment fragment = (DownloadListFragment) this.second;
        List list = (List) o;
        ParamChecks.checkParameter(listCount, "$listCount");
        ParamChecks.checkParameter(fragment, "this$0");
        // Logs the string "null" when the list itself is null.
        Log.e("downloader_started", String.valueOf(list == null ? null : Integer.valueOf(list.size())));
        // listCount works as a high-water mark of the list size. With element 3 and a new list of
        // 5, element becomes 5 and the next queued item starts; a list of 3 or fewer returns
        // early. With element 0, every change tries to start an item, and element stays 0.
        int count = listCount.element;
        DownloadItem item;
        if (count == 0) {
            item = fragment.getViewModel().repository.dao.getNextQueuedItem();
            // A null queued item ends the call without starting a download.
            if (item == null) {
                return;
            }
        } else {
            if (count >= list.size()) {
                return;
            }
            listCount.element = list.size();
            item = fragment.getViewModel().repository.dao.getNextQueuedItem();
            if (item == null) {
                return;
            }
        }
        fragment.downloadVideo(item);
    }
}
