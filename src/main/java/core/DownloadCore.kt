/*
 * Holds one process-wide set of executors behind a lazily created singleton. Download code submits
 * its work to the two-thread download pool.
 */
package core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The download engine's executors: the main thread, file chores, and the downloads themselves. */
class DefaultExecutorSupplier {
    /**
     * Each task gets a new main-looper Handler, so work posted here runs on the UI thread.
     */
    @JvmField val mainExecutor: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
    @JvmField val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * At most two downloads copy bytes at once; further submissions wait in the pool's queue.
     */
    @JvmField val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(2)
}

class DownloadCore private constructor() {
    @JvmField val executorSupplier = DefaultExecutorSupplier()

    companion object {
        private val instance = lazy { DownloadCore() }

        @JvmStatic fun getInstance() = instance.value
    }
}
