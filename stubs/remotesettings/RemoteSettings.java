package remotesettings;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.callbacks.CallbackAdapter;
import async.AsyncResult;
import async.AsyncResults;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import settingsdata.ConfigSnapshot;

/**
 * Stand-in for Firebase Remote Config: fetchAndActivate fetches through the fetch handler, then
 * (CallbackAdapter kind 8) loads the fetched (primary) and active (secondary) caches and activates.
 */
public final class RemoteSettings {
    /** Stand-in for Remote Config's in-memory config cache. */
    public static final class ConfigCache {
        private ConfigSnapshot snapshot;

        public synchronized AsyncResult<ConfigSnapshot> load() {
            return AsyncResults.forResult(snapshot);
        }

        public synchronized void put(ConfigSnapshot value) {
            snapshot = value;
        }
    }

    private static RemoteSettings instance;

    public final ConfigCache primaryCache = new ConfigCache();
    public final ConfigCache secondaryCache = new ConfigCache();
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigFetchHandler fetchHandler;
    private final Context context;

    private RemoteSettings(Context context) {
        this.context = context;
        fetchHandler = new ConfigFetchHandler(context, primaryCache, executor);
    }

    /** The application's one instance. */
    public static synchronized RemoteSettings getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new RemoteSettings(app);
        return instance;
    }

    public AsyncResult<Boolean> fetchAndActivate() {
        return fetchHandler.fetch().chain(executor, new CallbackAdapter(this));
    }

    /** The active value for the key, "" when there is none. */
    public String getString(String key) {
        ConfigSnapshot active = secondaryCache.load().getResult();
        return active == null ? "" : active.getString(key);
    }
}
