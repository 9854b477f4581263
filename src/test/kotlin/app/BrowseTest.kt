/*
 * Drives the browser page, the third page of the home pager, through its WebView's shadow. visit()
 * plays a page start and finish on the WebView client by hand, and report() calls the fragment's
 * JavaScript bridge method from another thread, as a page script would. The tests then check the
 * scan script, the quality dialog, the stored row, the move to the player, and the toast shown
 * when storage permission is missing. Reports made while a page from another host is loaded open
 * no dialog.
 */
package app

import android.webkit.WebView
import browse.BrowseFragment
import com.example.newfacebookvideodownloader.ui.videoplayer.VideoPlayerFragment
import com.gun0912.tedpermission.PermissionListener
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The browser page. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest : AppTest() {
    private val page = "https://m.facebook.com/story.php?id=1"
    private val video = "https://video.example/sd.mp4"
    private val postLink = "https://m.facebook.com/someone/videos/77"

    private fun browse(): BrowseFragment {
        start()
        showPage(2)
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, so page 2 is
        // found under "f2".
        return home.childFragmentManager.findFragmentByTag("f2") as BrowseFragment
    }

    private fun web(fragment: BrowseFragment) = fragment.requireView().findViewById<WebView>(R.id.webView)

    private fun visit(fragment: BrowseFragment, url: String) {
        // Robolectric loads no pages, so the client's callbacks are called in the order a real
        // load would call them: started, then finished.
        shadowOf(web(fragment)).webViewClient.onPageStarted(web(fragment), url, null)
        shadowOf(web(fragment)).webViewClient.onPageFinished(web(fragment), url)
    }

    /** The page's script reports a video; the bridge calls in on a thread of its own. */
    private fun report(fragment: BrowseFragment) = Thread { fragment.getData(video, "{}", postLink) }.run { start(); join() }

    @Test
    fun pageLoadsFacebookAndScansFinishedPagesForVideos() {
        val fragment = browse()
        val web = shadowOf(web(fragment))
        assertEquals("https://m.facebook.com/", web.lastLoadedUrl)
        assertTrue(web(fragment).settings.javaScriptEnabled)
        assertTrue(web.getJavascriptInterface("mJava") === fragment)
        visit(fragment, page)
        // Advancing the clock 3 s lets the delayed scan run; the scan shows up as a javascript:
        // URL loaded into the WebView.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(web.lastLoadedUrl.startsWith("javascript:(function() {let videos = document.getElementsByTagName('video');"))
    }

    @Test
    fun videoReportedFromFacebookOffersSdDownloadAndWatch() {
        grantStorage()
        val fragment = browse()
        visit(fragment, page)
        report(fragment)
        dialogWith(R.id.sd_quality_layout).click(R.id.sd_quality_layout)
        // The row is written off the main thread, so the test polls for it instead of checking at
        // once.
        waitFor { rows().size == 1 }
        assertEquals(video, rows()[0].link)
        assertEquals(postLink, rows()[0].postLink)

        // The view model is held before navigating, because home stops being the current fragment
        // once the player is shown.
        val viewModel = home.viewModel
        report(fragment)
        dialogWith(R.id.sd_watch_layout).click(R.id.sd_watch_layout)
        // Navigation to the player is posted, so the test waits for the destination to change.
        waitFor { current is VideoPlayerFragment }
        assertEquals(video, viewModel.downloadItem!!.link)
    }

    @Test
    fun reportsFromOtherSitesAreIgnored() {
        grantStorage()
        val fragment = browse()
        visit(fragment, "https://notfacebook.com/watch")
        report(fragment)
        // Idling gives any posted dialog the chance to show; a null latest dialog proves none was
        // shown.
        idle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun withoutPermissionItAsksAndTheGrantOpensTheDialog() {
        val fragment = browse()
        visit(fragment, page)
        report(fragment)
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you reject permission"))
        assertNull(ShadowDialog.getLatestDialog())
        grantStorage()
        // The field is private, so reflection reaches it; calling onPermissionGranted directly
        // plays the grant that the permission screen would deliver.
        val listener = BrowseFragment::class.java.getDeclaredField("permissionListener").apply { isAccessible = true }.get(fragment)
        (listener as PermissionListener).onPermissionGranted()
        // dialogWith waits up to its timeout, so the test fails if the grant does not open the
        // quality dialog.
        dialogWith(R.id.sd_quality_layout)
    }
}
