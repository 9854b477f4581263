package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

/** Stand-in for Remote Config's fetch metadata: its preferences and their lock. */
public final class ConfigMetadata {
    public final SharedPreferences preferences;
    public final Object lock = new Object();

    public ConfigMetadata(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
