package request

import android.util.Log
import java.util.concurrent.Future

/** One download: status 3 started, 4 running, 1 done, 2 failed, 5 cancelled. */
class DownloadTask(@JvmField val downloadId: Int, @JvmField val dirPath: String, @JvmField val fileName: String) {
    @JvmField @Volatile var status = 3
    @JvmField var future: Future<*>? = null
}

/** Reports a cancelled download on the main thread. */
class DownloadCancelRunnable(private val task: DownloadTask) : Runnable {
    override fun run() {
        task.status = 5
        Log.i("download", "cancelled ${task.dirPath}/${task.fileName}")
    }
}
