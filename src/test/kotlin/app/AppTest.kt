/*
 * Base class for the app-level Robolectric tests. Each test brings the real MainActivity up with
 * start(), which registers the permission provider, points external storage at the Downloads
 * folder's parent, builds the activity and drains the main looper. A stub Facebook server is built
 * with each test instance, and its address is published under VideoSource's SERVER_PROPERTY key.
 * stopApp stops Koin, closes the server and clears that property after every test. The remaining
 * helpers reach the Koin-held database, the clipboard, dialogs, the nav host and the home pages,
 * and waitFor polls a condition while background threads keep working.
 */
package app

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.download.db.DownloadDaoImpl
import app.downloadlist.DownloadListFragment
import app.download.db.DownloadDatabase
import app.download.entity.DownloadItem
import com.gun0912.tedpermission.provider.TedPermissionProvider
import fbstub.FacebookServer
import org.junit.After
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import viewmodel.VideoSource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** Starts the app as its launcher does and gives the tests its parts; Koin stops after each test. */
abstract class AppTest {
    /**
     * Only start() sets this, so activity, navHost, current and home all throw until start() has
     * run.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and
     * address, set before start() runs.
     */
    val server = FacebookServer().also { System.setProperty(VideoSource.SERVER_PROPERTY, it.address) }

    @After
    fun stopApp() {
        // Koin's context is global; stopping it here keeps the next test's start() from meeting
        // the previous test's definitions.
        stopKoin()
        server.close()
        System.clearProperty(VideoSource.SERVER_PROPERTY)
    }

    /**
     * Grants both storage permissions to the application through its shadow; tests that expect
     * downloads or the quality dialog call this first.
     */
    fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Reads the first item of the primary clip as text, or null when there is no clip; assigning
     * writes a plain-text clip with an empty label.
     */
    var clipboard: String?
        get() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()
        set(value) = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", value))

    /**
     * Looked up in Koin on each access, so it works only while Koin is started, between setup and
     * stopApp.
     */
    val database get() = GlobalContext.get().get<DownloadDatabase>()

    /** Every stored item, oldest first. */
    fun rows(): List<DownloadItem> = database.openHelper.readableDatabase.query("SELECT * FROM DataDownloadItem ORDER BY id").use { c ->
        generateSequence { if (c.moveToNext()) DownloadDaoImpl.readItem(c) else null }.toList()
    }

    /** The latest dialog once it holds the view, then that view clicked. */
    fun dialogWith(id: Int): Dialog {
        // This polls instead of checking once because the dialog can be posted from background
        // work, and the view check also waits for its content to exist.
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<android.view.View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    fun Dialog.click(id: Int) {
        // Idling after the click runs whatever work the click posted before the test continues.
        findViewById<android.view.View>(id).performClick()
        idle()
    }

    fun start(): MainActivity {
        // The system creates the manifest's providers before the activity; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        // Robolectric answers the storage root and its public folders from two temp dirs; a device does not.
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // setup() runs the activity through create, start, resume and visible; the idle that
        // follows runs the messages those steps posted.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds, letting background work run meanwhile. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is fixed once, 10 s by default, however long each condition check takes.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The condition is checked before the deadline, so a condition that already holds
            // returns at once; past the deadline this throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // A real sleep gives worker threads time to finish, and idleFor then moves
            // Robolectric's clock 20 ms so delayed main-thread messages run too.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Takes the first DownloadListFragment among the home fragment's children and throws
     * NoSuchElementException if none has been created yet.
     */
    val listFragment get() = home.childFragmentManager.fragments.first { it is DownloadListFragment } as DownloadListFragment

    /**
     * The thumbnail URL points at the stub server's /image/<name>.png, so image loads resolve
     * inside the test; the time is set to now, and tests that need an order overwrite it.
     */
    fun item(link: String, name: String = "clip", title: String = "A title") =
        DownloadItem(0, link, null, "${server.address}/image/$name.png", "Caption https://www.facebook.com/p/1", "mp4", name, title,
            System.currentTimeMillis(), 0, 0, 0, 0, "", "https://www.facebook.com/p/1")

    /** Shows pager page i through the bottom bar. */
    fun showPage(i: Int) {
        // The bar's children are in page order, so child i opens page i.
        val bar = home.requireView().findViewById<android.view.ViewGroup>(R.id.bottom_navigation_view_linear)
        bar.getChildAt(i).performClick()
        idle()
    }

    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.main_navigation_graph) as NavHostFragment
    /**
     * The first fragment in the nav host's child manager is the destination being shown.
     */
    val current get() = navHost.childFragmentManager.fragments[0]
    val home get() = current as HomeFragment
}
