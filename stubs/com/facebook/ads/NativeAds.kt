// Stand-in for the Audience Network SDK's native ads: the classes and calls NativeAdLoader makes.
// A load answers on the main thread: an error (no fill) for a blank placement id, else a plain ad
// whose texts name its placement id. Registered views are kept.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

interface Ad {
    val placementId: String?
}

class AdError(val errorCode: Int, val errorMessage: String?)

interface NativeAdListener {
    fun onMediaDownloaded(ad: Ad)
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

abstract class NativeAdBase(context: Context?, override val placementId: String?) : Ad {
    private var loaded = false
    var registeredViews: List<View> = emptyList()
        protected set

    val advertiserName get() = text("Advertiser")
    val adBodyText get() = text("Body")
    val adSocialContext get() = text("Social context")
    val adCallToAction get() = text("Install")
    val sponsoredTranslation get() = text("Sponsored")

    private fun text(what: String) = if (loaded) "$what: $placementId" else null

    /**
     * This is true for any loaded ad, whereas the SDK's answer depends on the ad's content.
     */
    fun hasCallToAction() = loaded

    fun unregisterView() {
        registeredViews = emptyList()
    }

    fun buildLoadAdConfig() = LoadConfigBuilder()

    inner class LoadConfigBuilder {
        private var listener: NativeAdListener? = null
        fun withAdListener(listener: NativeAdListener) = apply { this.listener = listener }
        fun build() = LoadAdConfig(listener)
    }

    class LoadAdConfig(val listener: NativeAdListener?)

    fun loadAd(config: LoadAdConfig) {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isNullOrBlank()) {
                config.listener?.onError(this, AdError(1001, "No fill"))
            } else {
                loaded = true
                config.listener?.onAdLoaded(this)
            }
        }
    }
}

class NativeAd(context: Context?, placementId: String?) : NativeAdBase(context, placementId) {
    /**
     * Only the clickable views are kept and the other views are ignored. No click or impression
     * tracking is set up as the SDK does, so onAdClicked and onLoggingImpression are never called
     * here.
     */
    fun registerViewForInteraction(view: View?, mediaView: MediaView?, iconView: MediaView?, clickableViews: List<View>) {
        registeredViews = clickableViews
    }
}

class NativeBannerAd(context: Context?, placementId: String?) : NativeAdBase(context, placementId) {
    fun registerViewForInteraction(view: View?, iconView: MediaView, clickableViews: List<View>) {
        registeredViews = clickableViews
    }
}

class AdOptionsView(context: Context?, val ad: NativeAdBase, layout: NativeAdLayout?) : View(context)

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
