/*
 * Drives the home fragment's link page under Robolectric: each test types or pastes a link,
 * presses download through submit, and then checks the dialogs, toasts, stored rows or screen that
 * follow. Setup, idling, waiting, dialog lookup, the clipboard property and the local server all
 * come from AppTest. Every expected download and image URL is built on server.address. Most tests
 * call grantStorage before start, because without the grant start only asks for the permission and
 * checks no link.
 */
package app

import android.net.ConnectivityManager
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.example.newfacebookvideodownloader.ui.videoplayer.VideoPlayerFragment
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Paste, check a link, the quality dialog, the clipboard on resume. */
@RunWith(RobolectricTestRunner::class)
class LinkPageTest : AppTest() {
    private val post = "https://www.facebook.com/someone/videos/1234567890"
    /**
     * This is the slug the expected URLs use: the post link's path segments joined with hyphens,
     * so someone/videos/1234567890 becomes someone-videos-1234567890.
     */
    private val name = "someone-videos-1234567890"

    /**
     * Takes the same path a user does, filling the field and clicking the button. idle() then
     * drains the main looper, so the click's posted work has run before callers look for dialogs
     * or toasts.
     */
    private fun submit(link: String) {
        val view = home.requireView()
        view.findViewById<EditText>(R.id.link_edit_txt).setText(link)
        view.findViewById<android.view.View>(R.id.download_button).performClick()
        idle()
    }

    @Test
    fun publicPostOffersItsVideosAndEachButtonDoesItsJob() {
        grantStorage()
        start()
        submit(post)
        dialogWith(R.id.hd_quality_layout).click(R.id.hd_quality_layout)
        waitFor { rows().size == 1 }
        rows()[0].let {
            assertEquals("${server.address}/video/$name/hd.mp4", it.link)
            assertEquals("Video $name", it.author)
            // The caption followed by the post link lands in thumbNailUrl, and author holds the
            // title, so these assertions pin which field carries which value.
            assertEquals("Caption of $name https://www.facebook.com/someone/videos/1234567890", it.thumbNailUrl)
            assertEquals("${server.address}/image/$name.png", it.imageUrl)
            assertEquals(post, it.postLink)
        }

        // Each submit opens a fresh quality dialog, and an SD download appends a second row, so
        // rows are indexed in the order they were added.
        submit(post)
        dialogWith(R.id.sd_quality_layout).click(R.id.sd_quality_layout)
        waitFor { rows().size == 2 }
        assertEquals("${server.address}/video/$name/sd.mp4", rows()[1].link)

        // Neither watch option adds a row; the count is still 2 at the end.
        submit(post)
        val dialog = dialogWith(R.id.hd_watch_layout)
        dialog.click(R.id.hd_watch_layout)
        assertFalse(dialog.isShowing)

        // Taken while home is current, since the player opened below reads the chosen item from
        // this same view model.
        val viewModel = home.viewModel
        submit(post)
        dialogWith(R.id.sd_watch_layout).click(R.id.sd_watch_layout)
        waitFor { current is VideoPlayerFragment }
        assertEquals("${server.address}/video/$name/sd.mp4", viewModel.downloadItem!!.link)
        assertEquals(2, rows().size)
    }

    @Test
    fun privatePostShowsPrivateLink() {
        grantStorage()
        start()
        submit("https://www.facebook.com/someone/private/videos/42")
        waitFor { ShadowToast.getTextOfLatestToast() == "Private Link" }
        // The !! throws unless the checking dialog was created, and the private answer must have
        // closed it.
        assertFalse(home.urlCheckingDialog!!.isShowing)
    }

    @Test
    fun offlineCheckAddsTheConnectionToast() {
        grantStorage()
        start()
        // A null active network makes the device look offline, yet the check still goes on, as the
        // quality dialog afterwards shows.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        submit(post)
        assertTrue(ShadowToast.showedToast("Check your Internet Connection..!!"))
        dialogWith(R.id.sd_quality_layout)
    }

    @Test
    fun linkThatIsNotFacebooksStartsNothing() {
        grantStorage()
        start()
        submit("https://www.example.com/someone/videos/1234567890")
        // Only the host differs from the post link, and no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun pasteFillsTheFieldAndEmptiesTheClipboardOrSaysThereIsNothing() {
        // Pasting needs no storage grant. An empty clipboard gives the toast, while a filled one
        // is copied into the field and the clipboard is then cleared to an empty string.
        start()
        home.requireView().findViewById<android.view.View>(R.id.paste_layout).performClick()
        assertEquals("No link found in clipboard to paste", ShadowToast.getTextOfLatestToast())
        clipboard = "some text"
        home.requireView().findViewById<android.view.View>(R.id.paste_layout).performClick()
        assertEquals("some text", home.requireView().findViewById<EditText>(R.id.link_edit_txt).text.toString())
        assertEquals("", clipboard)
    }

    @Test
    fun facebookLinkOnTheClipboardIsCheckedOnResumeOnce() {
        grantStorage()
        clipboard = post
        start()
        dialogWith(R.id.sd_quality_layout)
        assertEquals(post, home.requireView().findViewById<EditText>(R.id.link_edit_txt).text.toString())
        assertEquals("", clipboard)
        // The pause and resume that follow find the clipboard empty, so the latest dialog is still
        // the dismissed one and is not showing.
        ShadowDialog.getLatestDialog().dismiss()
        controller.pause().resume()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun withoutPermissionTheRequestIsMadeAndTheGrantChecksThePendingLink() {
        clipboard = post
        start()
        // Without the grant, start shows the permission hint and no dialog. Calling the listener
        // after granting checks the link waiting on the clipboard, and the pager stays on page 0.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you reject permission"))
        assertNull(ShadowDialog.getLatestDialog())
        grantStorage()
        home.permissionListener.onPermissionGranted()
        dialogWith(R.id.sd_quality_layout)
        assertEquals(0, home.requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem)
    }
}
