/*
 * Runs one download of a list item on the shared download executor. The tracker map allows one
 * task per id, the DAO receives status and progress rows, and the bytes go to a temp file beside
 * the target that is renamed into place only on success. Cancellation reaches the worker through
 * the task's volatile status, which the copy loop checks before each read.
 */
package app.ads

import android.app.Activity
import app.download.entity.DownloadItem
import core.DownloadCore
import downloader.DownloadTracker
import files.DownloadPaths
import request.DownloadTask
import viewmodel.VideoSource
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the item's link into its video file through a temp file, writing status and progress
 * through the DAO: 3 with the file as it starts, 4 with progress while bytes come, 1 when done,
 * 2 when it fails. A task cancelled through the tracker stops and writes nothing more.
 */
fun downloadWithAd(item: DownloadItem, viewModel: VideoSource, activity: Activity) {
    val dao = viewModel.repository.dao
    val tracker = DownloadTracker.getInstance()
    // An item with no download id takes its row id, so the tracker key and the row agree; for
    // example, row 7 becomes download 7.
    if (item.downloadId == 0L) item.downloadId = item.id.toLong()
    val id = item.downloadId.toInt()
    val file = DownloadUtils.getVideoFile(item.filename)
    val task = DownloadTask(id, file.parent!!, file.name)
    // putIfAbsent returns the task already running for this id, so a second call for the same item
    // returns before it touches the row or the executor.
    if (tracker.tasks.putIfAbsent(id, task) != null) return
    item.status = 3
    item.fileLink = file.path
    dao.updateItem(item)
    task.future = DownloadCore.getInstance().executorSupplier.downloadExecutor.submit {
        val temp = File(DownloadPaths.getTempPath(task.dirPath, task.fileName))
        var done = 0L
        var total = 0L
        try {
            val connection = URL(item.link).openConnection() as HttpURLConnection
            total = connection.contentLengthLong
            task.status = 4
            connection.inputStream.use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    // Status 5, set from another thread, ends the loop at the next read. Each
                    // chunk of up to 64 KiB writes one progress row.
                    while (task.status != 5) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        dao.updateProgress(done, total, item.id, 4)
                    }
                }
            }
            if (task.status == 5) {
                temp.delete()
            } else {
                // A failed rename falls into the catch block, which deletes the temp file and
                // records status 2.
                if (!temp.renameTo(file)) throw IllegalStateException("cannot move $temp")
                task.status = 1
                // contentLengthLong is -1 when the server sends no length, so the final total
                // falls back to the bytes read; for example, -1 with 5000 bytes read gives 5000.
                dao.updateProgress(done, maxOf(total, done), item.id, 1)
            }
        } catch (e: Exception) {
            temp.delete()
            if (task.status != 5) {
                task.status = 2
                dao.updateProgress(done, total, item.id, 2)
            }
        } finally {
            // The two-argument remove drops the entry only while it still maps to this task.
            tracker.tasks.remove(id, task)
        }
    }
}
