/*
 * Robolectric tests that start the app through AppTest, wait for the repository's ad-settings
 * LiveData, and check what the home fragment's download layouts show. They cover the fetched
 * settings and the fetch metadata recorded for them. They also cover ads from two networks when
 * the settings are replaced at runtime, and the loader falling back to a second id.
 */
package app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import app.ads.NativeAdLoader
import com.example.newfacebookvideodownloader.ui.utilities.RemoteAdDetails
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Native ads from the remote ad settings. */
@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTest() {
    /**
     * Each download layout has its own native container. Searching within the given layout keeps
     * the screen container and the list container apart.
     */
    private fun container(layout: Int) = home.requireView().findViewById<ViewGroup>(layout).findViewById<ViewGroup>(R.id.facebook_native_container)
    private fun title(container: ViewGroup) = container.getChildAt(0).findViewById<TextView>(R.id.native_ad_title).text.toString()

    @Test
    fun remoteSettingsAreFetchedRecordedAndHideTheAds() {
        start()
        val repository = home.viewModel.repository
        // Both values are posted only after the remote fetch completes, so the test polls instead
        // of reading them at once.
        waitFor { repository.linkData.value != null && repository.getDownloads().value != null }
        assertEquals(RemoteAdDetails(false, 1), repository.linkData.value)
        val metadata = app.getSharedPreferences("remote_config_metadata", 0)
        // The fetch leaves its outcome in this preferences file: status -1 and a nonzero fetch
        // time.
        assertEquals(-1, metadata.getInt("last_fetch_status", 0))
        assertNotEquals(0L, metadata.getLong("last_fetch_time_in_millis", 0))
        showPage(1)
        // With the fetched settings, both containers stay empty.
        assertEquals(0, container(R.id.download_link_main_layout).childCount)
        assertEquals(0, container(R.id.download_list_layout).childCount)
    }

    @Test
    fun shownAdsAreAskedOfThePriorityNetworkAndBoundIntoTheirLayouts() {
        start()
        showPage(1)
        val repository = home.viewModel.repository
        waitFor { repository.getDownloads().value != null }
        // Setting the values by hand drives the observers without a new fetch. Each change adds
        // one view to each container, which is why the counts go from one to two below.
        repository.linkData.value = RemoteAdDetails(true, 1)
        (repository.getDownloads() as MutableLiveData).value = RemoteAdDetails(true, 3)
        val screen = container(R.id.download_link_main_layout)
        val list = container(R.id.download_list_layout)
        waitFor { screen.childCount == 1 && list.childCount == 1 }
        assertEquals(View.VISIBLE, screen.visibility)
        assertEquals("Advertiser: fb-download-screen-native", title(screen))
        assertEquals("Advertiser: fb-download-list-native", title(list))

        repository.linkData.value = RemoteAdDetails(true, 0)
        (repository.getDownloads() as MutableLiveData).value = RemoteAdDetails(true, 2)
        // The earlier ad view stays at index 0, so the new ad is read from index 1.
        waitFor { screen.childCount == 2 && list.childCount == 2 }
        assertEquals("Ad: admob-download-screen-native", screen.getChildAt(1).findViewById<TextView>(R.id.ad_headline).text.toString())
        assertEquals("Ad: admob-download-list-native", list.getChildAt(1).findViewById<TextView>(R.id.ad_headline).text.toString())
    }

    @Test
    fun admobFailureAtStageTwoFallsBackToAudienceNetwork() {
        start()
        val layout = home.requireView().findViewById<ViewGroup>(R.id.download_link_main_layout)
        // Called directly with an empty first id and fallback-id as the second. The assertion
        // below shows that the ad shown came from the fallback id.
        NativeAdLoader.loadByPriority(NativeAdLoader(layout, "", "fallback-id"), 2, 2, R.layout.native_layout_facebook, null, 0)
        waitFor { container(R.id.download_link_main_layout).childCount == 1 }
        assertTrue(title(container(R.id.download_link_main_layout)).endsWith("fallback-id"))
    }
}
