// Stand-in for the ad SDK's future helper: logs a background update that fails.
package com.google.android.gms.internal.ads

import adsutil.AdLog
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future

object FutureLogger {
    private val watcher = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun logFailure(future: Future<*>, name: String) {
        watcher.execute {
            try {
                future.get()
            } catch (e: ExecutionException) {
                AdLog.warn("Failed: $name", e.cause)
            }
        }
    }
}
