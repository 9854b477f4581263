// Stand-in for the Google Mobile Ads SDK's native ad loading: the classes and calls NativeAdLoader
// makes. A load answers on the main thread: an error (no fill) for a blank ad unit id, else a
// plain native ad whose texts name its unit id.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

open class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdLoaded() {}
    open fun onAdClicked() {}
}

class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError(code=$code, message=$message)"
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true
        fun setStartMuted(startMuted: Boolean) = apply { this.startMuted = startMuted }
        fun build() = VideoOptions(startMuted)
    }
}

class AdRequest private constructor(val testDevices: List<String>) {
    class Builder {
        private val testDevices = mutableListOf<String>()
        fun addTestDevice(deviceId: String) = apply { testDevices += deviceId }
        fun build() = AdRequest(testDevices)
    }
}

class AdLoader private constructor(
    private val adUnitId: String?,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val listener: AdListener?
) {
    /**
     * The request, with its test devices, is ignored here.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isNullOrBlank()) {
                listener?.onAdFailedToLoad(LoadAdError(3, "No fill"))
            } else {
                onLoaded?.onNativeAdLoaded(NativeAd("Ad: $adUnitId", "Body: $adUnitId", "Open: $adUnitId"))
                listener?.onAdLoaded()
            }
        }
    }

    class Builder(context: Context?, private val adUnitId: String?) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null
        var options: NativeAdOptions? = null
            private set

        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = apply { this.options = options }
        /**
         * The native ad options are dropped, so video options such as start-muted have no effect,
         * unlike the SDK, which applies them to loaded ads.
         */
        fun build() = AdLoader(adUnitId, onLoaded, listener)
    }
}
