/*
 * Launches the app and checks the home screen's pager and link page. It then draws the whole
 * window into a PNG file and prints the texts that are visible. NATIVE graphics mode makes drawing
 * produce real pixels. The qualifiers fix the screen at 360 by 640 dp, which is 720 by 1280 pixels
 * at xhdpi's factor of two, so the screenshot has a stable size.
 */
package app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The launcher opens the home screen; also the README's start command (screenshot and texts). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest : AppTest() {
    @Test
    fun startOpensHomeWithPagerOnTheLinkPage() {
        start()
        val view = home.requireView()
        val pager = view.findViewById<ViewPager2>(R.id.viewpager)
        assertEquals(0, pager.currentItem)
        assertEquals(3, pager.adapter!!.itemCount)
        // The pager has three pages with swiping turned off, and it opens on the link page.
        assertFalse(pager.isUserInputEnabled)
        assertTrue(view.findViewById<View>(R.id.link_edit_txt).isShown)
        assertTrue(view.findViewById<View>(R.id.bottom_navigation_view_linear).isShown)

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder comes from the screenshot.dir system property and defaults to target.
        // absoluteFile makes parentFile non-null and the printed path complete.
        val file = File(System.getProperty("screenshot.dir", "target"), "home-screen.png").absoluteFile
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("\nScreenshot: $file")
        println("Visible texts: " + texts(root).joinToString(" | "))
        assertTrue(texts(root).containsAll(listOf("Paste", "Download", "Link", "Downloads", "Browse")))
    }

    /**
     * Walks the view tree depth-first, skipping any subtree that is not shown and collecting the
     * text of each non-empty TextView, buttons included since they extend TextView.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
