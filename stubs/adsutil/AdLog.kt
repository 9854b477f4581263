// Stand-in for the ad SDK's logger.
package adsutil

import android.util.Log

object AdLog {
    fun info(message: String) = Log.i("Ads", message)

    fun warn(message: String, error: Throwable?) = Log.w("Ads", message, error)
}
