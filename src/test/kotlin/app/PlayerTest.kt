/*
 * Opens the player by setting downloadItem on the home view model and calling navigateToPlayer. It
 * then checks what the VideoView plays, the seek buttons, the position kept across pause and
 * resume, the link actions, and both ways back home. The view model stays shared with home, so
 * reading seekPosition after pausing or leaving shows what the player saved or reset.
 */
package app

import android.content.Intent
import android.view.View
import android.widget.VideoView
import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.example.newfacebookvideodownloader.ui.videoplayer.VideoPlayerFragment
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest : AppTest() {
    private val video get() = activity.findViewById<VideoView>(R.id.video_view)

    /**
     * Returns the view model typed as viewmodel.VideoSource. The extra idle lets the player's
     * posted setup run before any assertion.
     */
    private fun open(item: app.download.entity.DownloadItem): viewmodel.VideoSource {
        start()
        val viewModel = home.viewModel
        viewModel.downloadItem = item
        home.navigateToPlayer()
        waitFor { current is VideoPlayerFragment }
        idle()
        return viewModel
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun finishedItemPlaysItsFileSeeksKeepsItsPlaceAndSharesTheLink() {
        val viewModel = open(item("http://x/sd.mp4").apply { status = 1; fileLink = "/sdcard/clip.mp4" })
        assertEquals("/sdcard/clip.mp4", shadowOf(video).videoURIString)
        click(R.id.player_forward)
        click(R.id.player_forward)
        click(R.id.player_rewind)
        // Two forwards and one rewind end at 10 000 ms.
        assertEquals(10_000, video.currentPosition)

        controller.pause()
        // Pausing stores the position in the view model, and resuming seeks back to it.
        assertEquals(10_000, viewModel.seekPosition)
        controller.resume()
        idle()
        assertEquals(10_000, video.currentPosition)

        click(R.id.copy_link_icon)
        assertEquals("https://www.facebook.com/p/1", clipboard)
        click(R.id.share_icon)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.facebook.com/p/1", shared.getStringExtra(Intent.EXTRA_TEXT))

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { current is HomeFragment }
        // Going back clears the saved position to 0.
        assertEquals(0, viewModel.seekPosition)
    }

    @Test
    fun unfinishedItemStreamsItsAddressWithoutShareAndTheCloseIconReturnsHome() {
        open(item("http://x/sd.mp4").apply { thumbNailUrl = "" })
        assertEquals("http://x/sd.mp4", shadowOf(video).videoURIString)
        // An item without a finished status streams its address, and with an empty thumbNailUrl
        // all three link icons are hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.share_icon).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.repost_icon).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.copy_link_icon).visibility)
        click(R.id.app_video_crop)
        waitFor { current is HomeFragment }
    }
}
