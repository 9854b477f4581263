/*
 * Tests library-level parts in isolation under the plain Application: Glide model loaders for
 * media-store content URIs, the Lollipop FAB implementation's elevation and padding, its rotation
 * watcher, and the rating listener used by the rate/exit dialog. Shadow records the padding the
 * FAB implementation pushes to it and lets a test switch compat padding. rate() inflates the app's
 * dialog layout, fires the listener with a given rating and returns the activity and dialog so
 * tests can read the intent it started.
 */
package app

import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import app.ads.RatingListener
import app.media.ImageUriLoader
import app.media.VideoUriLoader
import app.renvanex.FabImplLollipop
import app.renvanex.RotationWatcher
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.util.pool.FactoryPools
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.shadow.ShadowViewDelegate
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Media-store loaders, FAB elevation, the rating listener. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LibraryPartsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Content URIs in the media store's images and video tables; the loaders are told apart by
     * which of these they accept.
     */
    private val image = Uri.parse("content://media/external/images/media/1")
    private val video = Uri.parse("content://media/external/video/media/2")

    @Test
    fun mediaStoreLoadersSplitImagesFromVideosAndBuildLoadData() {
        val factory = MultiModelLoaderFactory(FactoryPools.threadSafeList())
        val images = ImageUriLoader.Factory(context).build(factory)
        val videos = VideoUriLoader.Factory(context).build(factory)
        // Each loader accepts only its own kind of media-store URI, and a file URI is accepted by
        // neither.
        assertTrue(images.handles(image) && !images.handles(video))
        assertTrue(videos.handles(video) && !videos.handles(image))
        assertFalse(images.handles(Uri.parse("file:///sdcard/a.png")))
        assertNotNull(images.buildLoadData(image, 96, 96, Options()))
        // A 1024x1024 request gets no load data, so this loader declines it, while a 96x96 request
        // does get load data.
        assertNull(images.buildLoadData(image, 1024, 1024, Options()))
        assertNotNull(videos.buildLoadData(video, 96, 96, Options().set(VideoDecoder.TARGET_FRAME, -1L)))
        // A video builds load data only when TARGET_FRAME is -1, and asking for frame 5 gives
        // null.
        assertNull(videos.buildLoadData(video, 96, 96, Options().set(VideoDecoder.TARGET_FRAME, 5L)))
    }

    /**
     * The compat flag is a var so a test can turn compat padding on partway through.
     */
    private class Shadow(var compat: Boolean) : ShadowViewDelegate {
        val padding = Rect()
        override fun getRadius() = 0f
        override fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) = padding.set(left, top, right, bottom)
        override fun setBackgroundDrawable(background: Drawable?) = Unit
        override fun isCompatPaddingEnabled() = compat
    }

    @Test
    fun fabImplSetsElevationAnimatorsAndPadding() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val fab = FloatingActionButton(activity)
        val shadow = Shadow(false)
        val impl = FabImplLollipop(fab, shadow).apply { f = 6f }
        fab.elevation = 3f
        assertEquals(3f, impl.c())
        impl.j(3f, 4f, 6f)
        assertNotNull(fab.stateListAnimator)
        val animator = impl.createElevationAnimator(3f, 6f) as AnimatorSet
        // The elevation animator is a set of two children: the first with no duration and the
        // second lasting 100 ms.
        assertEquals(listOf(0L, 100L), animator.childAnimations.map { it.duration })

        val padding = Rect()
        impl.d(padding)
        assertEquals(Rect(0, 0, 0, 0), padding)
        assertFalse(impl.o())
        // A mini button (40 dp) kept at the minimum touch target (48 dp) pads out to it.
        fab.size = FloatingActionButton.SIZE_MINI
        impl.ensureMinTouchTarget = true
        impl.d(padding)
        // Robolectric's default density is 1, so the padding is (48 - 40) / 2 = 4 px on each side.
        assertEquals(Rect(4, 4, 4, 4), padding)
        shadow.compat = true
        assertTrue(impl.o())
        impl.d(padding)
        assertEquals(Rect(9, 9, 9, 9), padding)
        impl.j(3f, 4f, 6f)
        // The padding computed above is the same padding passed to the shadow delegate.
        assertEquals(padding, shadow.padding)
        // Clearing it first proves the next call writes the padding to the delegate again.
        shadow.padding.setEmpty()
        impl.h()
        assertEquals(padding, shadow.padding)
    }

    @Test
    fun rotationWatcherReportsOnlyChangedRotations() {
        val fab = FloatingActionButton(Robolectric.buildActivity(Activity::class.java).setup().get())
        var reported = 0
        val impl = object : FabImplLollipop(fab, Shadow(false)) {
            override fun r() { reported++ }
        }
        val watcher = RotationWatcher(impl)
        // onPreDraw returns true, so drawing goes ahead.
        assertTrue(watcher.onPreDraw())
        fab.rotation = 30f
        watcher.onPreDraw()
        watcher.onPreDraw()
        // The rotation changed once, so two pre-draws produce only one report.
        assertEquals(1, reported)
        assertEquals(30f, impl.m)
    }

    private fun rate(rating: Float): Pair<Activity, Dialog> {
        // Registers the permission library's provider, as the manifest would, before an activity
        // is built.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val dialog = Dialog(activity).apply { setContentView(R.layout.rate_exit_dialog_layout) }
        var exits = 0
        val bar = dialog.findViewById<RatingBar>(R.id.ratingBar2)
        // Any rating calls the exit callback once, hides the bar and changes the title text.
        RatingListener({ exits++ }, activity, dialog).onRatingChanged(bar, rating, true)
        assertEquals(1, exits)
        assertEquals(View.GONE, bar.visibility)
        assertEquals("Exit Video Downloader App!", dialog.findViewById<TextView>(R.id.textView9).text.toString())
        return activity to dialog
    }

    @Test
    fun topRatingOpensTheStoreOverHttpsWithoutAStoreApp() {
        // With activity checks on, starting an intent that no activity resolves fails, so only the
        // https store intent registered here can start.
        shadowOf(context).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
        shadowOf(context.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" }
        })
        // The destructuring keeps only the activity from the returned pair.
        val (activity) = rate(5f)
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun lowerRatingWritesFeedbackMail() {
        val (activity) = rate(4f)
        // The mail goes through a chooser, so the mail intent, pinned to one package, is the
        // chooser's EXTRA_INTENT.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.google.android.gm", mail.`package`)
        assertEquals("Feedback for Video Downloader for Facebook", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
