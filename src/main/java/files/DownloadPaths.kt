package files

import java.io.File

object DownloadPaths {
    /** The file a download writes before it is complete. */
    @JvmStatic fun getTempPath(dirPath: String, fileName: String) = File(dirPath, "$fileName.temp").path
}

/** Removes a cancelled download's temp file. */
class TempFileCleaner(private val downloadId: Int, private val path: String) : Runnable {
    override fun run() {
        File(path).delete()
    }
}
