// Stand-in for the ad SDK's debug-logging updater: turns debug logging on in the background.
package adsdebug

import adsinternal.DebugLogState
import android.content.Context
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AdDebugLogUpdater(private val context: Context) {
    fun updateEnablement(): Future<*> = executor.submit {
        synchronized(DebugLogState.lock) { DebugLogState.enabled = true }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
