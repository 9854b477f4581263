/*
 * Runs real transfers from the stub server through the started app and checks the stored row, the
 * file under Downloads/FbVideoDownloader, the temp file and the first list row's size text. As
 * these tests read the status values, 4 means running, 1 done, 2 failed, and 3 is the value given
 * to an item left interrupted before startup. The slow paths keep a transfer running long enough
 * to see progress or to delete it partway.
 */
package app

import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.downloadlist.DeleteVideoAction
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import fbstub.FacebookServer
import files.DownloadPaths
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Queued items download to files with progress; failures, cancels and restarts. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest : AppTest() {
    /**
     * This is null until the recycler has bound adapter position 0.
     */
    private val sizeText get() = home.requireView().findViewById<RecyclerView>(R.id.download_recycler)
        .findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.size_text)?.text?.toString()

    @Test
    fun addedItemDownloadsToItsFileThroughProgress() {
        grantStorage()
        start()
        showPage(1)
        home.viewModel.add(item("${server.address}/video/slow/sd.mp4", "clip1"))
        // A running status with "/96.00 KB" shown proves the total is known and displayed before
        // the transfer ends.
        waitFor { rows().firstOrNull()?.status == 4 && sizeText?.contains("/96.00 KB") == true }
        waitFor { rows()[0].status == 1 }
        val done = rows()[0]
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FbVideoDownloader/clip1.mp4")
        assertEquals(file.path, done.fileLink)
        assertArrayEquals(FacebookServer.videoBytes("/video/slow/sd.mp4"), file.readBytes())
        assertEquals(96 * 1024L, done.progress)
        // Once the download completes, the temp file must be gone and only the final file must
        // remain.
        assertFalse(File(DownloadPaths.getTempPath(file.parent!!, file.name)).exists())
        waitFor { sizeText == "96.00 KB" }
    }

    @Test
    fun failingAddressEndsInError() {
        grantStorage()
        start()
        showPage(1)
        home.viewModel.add(item("${server.address}/fail/sd.mp4", "broken"))
        waitFor { rows().firstOrNull()?.status == 2 }
        waitFor { sizeText == "Error" }
    }

    @Test
    fun deletingARunningDownloadCancelsItAndLeavesNothing() {
        grantStorage()
        start()
        home.viewModel.add(item("${server.address}/video/slow/long.mp4", "gone"))
        waitFor { rows().firstOrNull()?.status == 4 }
        val running = rows()[0]
        val file = File(running.fileLink!!)
        val temp = File(DownloadPaths.getTempPath(file.parent!!, file.name))
        assertTrue(temp.exists())
        // The delete runs through the same action the list uses, while the transfer is still
        // writing to the temp file.
        DeleteVideoAction(running, listFragment).invoke()
        waitFor { rows().isEmpty() && !temp.exists() }
        // The sleep and idle give a cancelled transfer time to write again; the checks that follow
        // prove nothing reappears.
        Thread.sleep(300)
        idle()
        assertFalse(file.exists() || temp.exists())
        assertTrue(rows().isEmpty())
    }

    @Test
    fun itemInterruptedByARestartDownloadsAgain() {
        grantStorage()
        val interrupted = item("${server.address}/video/again.mp4", "again").apply { status = 3 }
        // The item is inserted before start(), so it is already stored when the app starts and
        // must be taken up again through to status 1.
        database.downloadDao().insertItems(interrupted)
        start()
        waitFor { rows()[0].status == 1 }
        assertTrue(File(rows()[0].fileLink!!).exists())
    }
}
