/*
 * Keeps one process-wide map of running download tasks keyed by id, created on the first
 * getInstance call.
 */
package downloader

import request.DownloadTask
import java.util.concurrent.ConcurrentHashMap

/** The running downloads, by download id. */
class DownloadTracker private constructor() {
    @JvmField val tasks = ConcurrentHashMap<Int, DownloadTask>()

    companion object {
        private val instance = lazy { DownloadTracker() }

        @JvmStatic fun getInstance() = instance.value
    }
}
