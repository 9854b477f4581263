package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.Executor;

import app.downloadlist.CombinedCallback;
import async.AsyncResult;
import async.AsyncResults;
import remotesettings.RemoteSettings;
import settingsdata.ConfigSnapshot;

/**
 * Stand-in for Remote Config's fetch handler: "fetches" the defaults file that ships with the app
 * (assets/remote_config_defaults.json) into the fetched cache, and records the fetch status in
 * its metadata through CombinedCallback.
 */
public final class ConfigFetchHandler {
    public final ConfigMetadata metadata;
    private final Context context;
    private final RemoteSettings.ConfigCache fetchedCache;
    private final Executor executor;

    public ConfigFetchHandler(Context context, RemoteSettings.ConfigCache fetchedCache, Executor executor) {
        this.context = context;
        this.fetchedCache = fetchedCache;
        this.executor = executor;
        this.metadata = new ConfigMetadata(context.getSharedPreferences("remote_config_metadata", Context.MODE_PRIVATE));
    }

    /**
     * Reads the asset on every call, whereas the real handler serves its cache while it is within
     * the minimum fetch interval and throttles repeated fetches.
     */
    public AsyncResult<Object> fetch() {
        Date now = new Date();
        AsyncResult<ConfigSnapshot> fetched = AsyncResults.call(executor, () -> {
            try (InputStream in = context.getAssets().open("remote_config_defaults.json")) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                ConfigSnapshot snapshot = new ConfigSnapshot(new JSONObject(json), now.getTime());
                fetchedCache.put(snapshot);
                return snapshot;
            }
        });
        return fetched.continueWith(executor, new CombinedCallback(this, now));
    }
}
