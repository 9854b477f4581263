/*
 * Covers the home screen: pages chosen from the bottom bar, back handling, the side drawer's share
 * and privacy entries, the Facebook header icon, and the rate/exit dialog shown on back from the
 * first page. start() brings the app up, and back() and click() idle the looper after each action.
 * The drawer tests draw frames by hand so its slide finishes, and the icon test adds a fake
 * installed Facebook package to the package manager.
 */
package app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import app.callbacks.DownloadLinkFragment
import app.downloadlist.DownloadListFragment
import browse.BrowseFragment
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pages, bottom bar, drawer, header icons, back with the rate/exit dialog. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    private val pager get() = home.requireView().findViewById<ViewPager2>(R.id.viewpager)
    private val bar get() = home.requireView().findViewById<ViewGroup>(R.id.bottom_navigation_view_linear)
    private val drawer get() = home.requireView().findViewById<DrawerLayout>(R.id.home_layout)
    /**
     * Page fragments carry ViewPager2's tag "f" plus the item id, so this finds the page being
     * shown.
     */
    private fun shownPage() = home.childFragmentManager.findFragmentByTag("f${pager.currentItem}")

    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    private fun click(id: Int) {
        home.requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun barItemsShowTheirPagesAndBackReturnsToTheFirst() {
        start()
        showPage(2)
        assertTrue(shownPage() is BrowseFragment)
        showPage(1)
        assertTrue(shownPage() is DownloadListFragment)
        assertTrue(bar.getChildAt(1).isSelected)
        // Back from a later page returns to page 0 instead of opening the exit dialog, and the
        // bar's selection moves with it.
        back()
        assertEquals(0, pager.currentItem)
        assertTrue(shownPage() is DownloadLinkFragment)
        assertTrue(bar.getChildAt(0).isSelected && !bar.getChildAt(1).isSelected)
    }

    @Test
    fun drawerOpensSharesThePrivacyPageAndBackClosesIt() {
        start()
        click(R.id.menu_icon)
        // Each poll draws a frame, because the drawer's slide only moves forward as frames are
        // drawn.
        waitFor { drawFrame(); drawer.isDrawerOpen(GravityCompat.START) }
        click(R.id.share_layout)
        // Sharing goes through a chooser, so the real share intent is the one carried in
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=${app.packageName}"))
        click(R.id.privacy_layout)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        back()
        // Back closes the open drawer first; the activity must stay alive.
        waitFor { drawFrame(); !drawer.isDrawerVisible(GravityCompat.START) }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun facebookIconStartsTheAppOrSaysItIsMissing() {
        start()
        click(R.id.facebook_icon)
        // The message is searched for among the TextViews in the window, so it must appear as a
        // view in the activity's window, not as a toast.
        assertTrue(texts(activity.window.decorView).contains("Facebook is not installed on this device"))

        val fb = "com.facebook.katana"
        // Installs a fake package and a launcher resolve for it, so the package's launch intent
        // resolves and the second click starts it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = fb; applicationInfo = ApplicationInfo().apply { packageName = fb } })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(fb)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = fb; name = "$fb.Main"; applicationInfo = ApplicationInfo().apply { packageName = fb } }
        })
        click(R.id.facebook_icon)
        assertEquals(fb, shadowOf(activity).nextStartedActivity.component?.packageName)
    }

    @Test
    fun backOnTheFirstPageOffersRateOrExitAndARatingIsRemembered() {
        start()
        // Back on the first page opens the rate/exit dialog instead of finishing.
        back()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.cancel_button).performClick()
        assertFalse(dialog.isShowing)

        // The second back shows the same dialog object again, which is why views are still read
        // from dialog.
        back()
        val bar = dialog.findViewById<RatingBar>(R.id.ratingBar2)
        // The listener is called with fromUser true; 5 stars opens the store link, dismisses the
        // dialog and stores israted.
        bar.onRatingBarChangeListener.onRatingChanged(bar, 5f, true)
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)
        assertTrue(home.viewModel.repository.preferences.sharedPreferences.getBoolean("israted", false))
        // Once the app is rated, back finishes the activity without showing the dialog.
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitInTheRateDialogFinishes() {
        start()
        back()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.exit_button).performClick()
        assertTrue(activity.isFinishing)
    }

    /** Robolectric draws no frames by itself; the drawer's slide advances as frames are drawn. */
    private fun drawFrame() = activity.window.decorView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))

    /**
     * Walks the view tree depth first and collects the text of every TextView, including buttons,
     * because Button extends TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
