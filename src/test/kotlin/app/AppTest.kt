package app

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** Starts the app as its launcher does and gives the tests its parts; Koin stops after each test. */
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()
    val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopApp() {
        stopKoin()
    }

    fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds, letting background work run meanwhile. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        }
    }

    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.main_navigation_graph) as NavHostFragment
    val current get() = navHost.childFragmentManager.fragments[0]
    val home get() = current as HomeFragment
}
