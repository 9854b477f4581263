/*
 * Tests the download list on the home pager's second page. stored inserts a DownloadItem straight
 * through the DAO, together with a file, and the assertions read the RecyclerView's bound holders.
 * Rows come newest first by the item's time, which stored moves back by age, so the age values
 * decide every position below. The menu helpers open a row's popup and fire the chosen item
 * through Robolectric's shadow, then idle so its effects have run.
 */
package app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.DownloadUtils
import app.download.entity.DownloadItem
import com.example.newfacebookvideodownloader.ui.videoplayer.VideoPlayerFragment
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** The download list's rows and the row menu. */
@RunWith(RobolectricTestRunner::class)
class ListTest : AppTest() {
    /**
     * This is a getter, so each use looks the view up again. The list's view is rebuilt after
     * leaving home and coming back, and a kept reference would point at the old one.
     */
    private val recycler get() = home.requireView().findViewById<RecyclerView>(R.id.download_recycler)

    /**
     * Throws if position i has no bound holder yet, which is why tests wait for the holder before
     * reading a row.
     */
    private fun row(i: Int) = recycler.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()

    /**
     * Writes progress zero bytes to the item's video file, so the file length and the stored
     * progress agree. Returns rows().last(), the stored copy carrying its database id, which the
     * menu test later compares by id.
     */
    private fun stored(status: Int, name: String, title: String, progress: Long = 0, total: Long = 0, age: Long = 0): DownloadItem {
        val file = DownloadUtils.getVideoFile(name).apply { writeBytes(ByteArray(progress.toInt())) }
        val item = item("${server.address}/video/$name.mp4", name, title).apply {
            this.status = status; fileLink = file.path; this.progress = progress; this.total = total; time -= age
        }
        database.downloadDao().insertItems(item)
        return rows().last()
    }

    /**
     * performClick's Boolean is dropped, and the popup it opened is fetched as the latest one.
     */
    private fun openMenu(i: Int) = row(i).findViewById<View>(R.id.item_menu_icon).performClick().let { ShadowPopupMenu.getLatestPopupMenu() }

    private fun choose(i: Int, id: Int) {
        val popup = openMenu(i)
        // Calls the popup's click listener directly with the item of the given id, as a tap on
        // that entry would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
        idle()
    }

    @Test
    fun rowsShowNameAndSizeOrProgressNewestFirst() {
        start()
        showPage(1)
        // Ages of 1000, 2000, 3000 and 4000 ms put running, broken, done and starting at positions
        // 0 to 3. The running row shows progress over total, so 1024 and 4096 bytes read 1.00
        // KB/4.00 KB. The broken row has an empty title, so it shows its name, and its size text
        // reads Error.
        stored(1, "done", "Finished video", progress = 2048, age = 3000)
        stored(2, "broken", "", age = 2000)
        stored(4, "running", "Running video", progress = 1024, total = 4096, age = 1000)
        stored(3, "starting", "Starting video", age = 4000)
        // Waits for position 3 too, because that row's data is bound into another holder below.
        waitFor { recycler.adapter!!.itemCount == 4 && recycler.findViewHolderForAdapterPosition(3) != null }
        assertEquals("Running video", text(0, R.id.video_name))
        assertEquals("1.00 KB/4.00 KB", text(0, R.id.size_text))
        assertEquals("broken", text(1, R.id.video_name))
        assertEquals("Error", text(1, R.id.size_text))
        assertEquals("Finished video", text(2, R.id.video_name))
        assertEquals("2.00 KB", text(2, R.id.size_text))
        assertNotNull(row(2).findViewById<ImageView>(R.id.download_status_icon).drawable)

        // The finished row's holder, recycled for the row that has only started, keeps none of its content.
        val holder = recycler.findViewHolderForAdapterPosition(2)!!
        recycler.adapter!!.bindViewHolder(holder, 3)
        assertEquals("Starting video", holder.itemView.findViewById<TextView>(R.id.video_name).text.toString())
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.size_text).text.toString())
        assertNull(holder.itemView.findViewById<ImageView>(R.id.download_status_icon).drawable)
    }

    @Test
    fun listFollowsItsViewWhenHomeIsLeftAndReturnedTo() {
        start()
        showPage(1)
        stored(1, "done", "Done", progress = 10)
        waitFor { recycler.findViewHolderForAdapterPosition(0) != null }
        // Anything thrown on this thread outside the test's own calls reaches the uncaught
        // handler. Collecting it here, and restoring the old handler in finally, turns such a
        // crash into the assertion at the end.
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            row(0).findViewById<View>(R.id.item_layout).performClick()
            waitFor { current is VideoPlayerFragment }
            // The list grows while its view is gone.
            stored(1, "later", "Later", progress = 10)
            // Lets more than a second of real time pass before going back.
            val later = System.currentTimeMillis() + 1000
            waitFor { System.currentTimeMillis() > later }
            activity.onBackPressedDispatcher.onBackPressed()
            waitFor { current !is VideoPlayerFragment }
            waitFor { recycler.adapter!!.itemCount == 2 && recycler.findViewHolderForAdapterPosition(0) != null }
            assertEquals("Later", text(0, R.id.video_name))
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun tappingAFinishedRowPlaysItsFileAndAnUnfinishedOneNothing() {
        start()
        showPage(1)
        // The broken item is a second older, so the finished one sits at position 0 and the broken
        // one at 1.
        stored(2, "broken", "Broken", age = 1000)
        val done = stored(1, "done", "Done", progress = 10)
        waitFor { recycler.findViewHolderForAdapterPosition(1) != null }
        row(1).findViewById<View>(R.id.item_layout).performClick()
        idle()
        assertTrue(current !is VideoPlayerFragment)
        row(0).findViewById<View>(R.id.item_layout).performClick()
        waitFor { current is VideoPlayerFragment }
        // A finished row plays its stored file path, not its download address.
        assertEquals(done.fileLink, shadowOf(activity.findViewById<android.widget.VideoView>(R.id.video_view)).videoURIString)
    }

    @Test
    fun rowMenuCopiesOpensRenamesSharesAndDeletes() {
        start()
        showPage(1)
        val unfinished = stored(2, "broken", "Broken", age = 1000)
        val done = stored(1, "done", "Done title", progress = 10)
        waitFor { recycler.findViewHolderForAdapterPosition(1) != null }
        // Row 1 is the unfinished item, and its menu has neither share nor repost.
        assertNull(openMenu(1).menu.findItem(R.id.share))
        assertNull(openMenu(1).menu.findItem(R.id.repost))

        choose(0, R.id.copy_link)
        assertEquals(done.link, clipboard)

        choose(0, R.id.open_facebook)
        // Open passes the item's link as the started intent's data.
        assertEquals(done.link, shadowOf(activity).nextStartedActivity.dataString)

        choose(0, R.id.share)
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", share.type)
        assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().startsWith("content://"))

        choose(0, R.id.repost)
        val repost = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Repost addresses one fixed app package and still carries the file stream.
        assertEquals("com.facebook.katana", repost.`package`)
        assertNotNull(repost.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        choose(0, R.id.Rename)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        val field = rename.findViewById<EditText>(R.id.rename_edit_text)
        assertEquals("Done title", field.text.toString())
        // Done title has 10 characters, so the cursor starts at the end of the prefilled title.
        assertEquals(10, field.selectionStart)
        field.setText("New name")
        rename.findViewById<View>(R.id.rename_btn).performClick()
        waitFor { text(0, R.id.video_name) == "New name" }

        choose(0, R.id.delete)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.delete_btn).performClick()
        // Delete removes both the row and its file, leaving only the unfinished item, which then
        // becomes row 0.
        waitFor { rows().map { it.id } == listOf(unfinished.id) }
        assertFalse(File(done.fileLink!!).exists())

        // Play now from the menu opens the player even for the unfinished row, unlike tapping that
        // row.
        choose(0, R.id.play_now)
        waitFor { current is VideoPlayerFragment }
    }
}
