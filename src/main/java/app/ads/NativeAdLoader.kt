/*
 * Shows one native ad inside parentView's facebook_native_container, taken either from Google
 * AdMob or from the Facebook ads SDK as a full native ad or a native banner ad. loadByPriority is
 * the entry point: it stores its stage argument in the priority field and the layout id, then its
 * priority argument picks loadAdmobFallback or loadFacebookAd, and that same value travels on as
 * the stage parameter. Each loader inflates a layout, binds the ad's text and views, registers
 * them with the SDK and makes the container visible. Failure listeners chain across networks: an
 * AdMob failure with stage 2 requests a Facebook native ad, and a Facebook error with stage 3
 * requests an AdMob ad.
 */
package app.ads

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

/**
 * Holds the host view and both networks' ids for one ad slot; each request reads parentView for
 * its context and for the container the ad is added to.
 */
class NativeAdLoader(
    private var parentView: View?,
    private var admobAdUnitId: String?,
    private var facebookPlacementId: String?
) {

    /**
     * Chooses the loader: loadAdmobFallback requests AdMob only for 1 or 2, and loadFacebookAd
     * takes the banner for 0 or 1 and the full native ad for 2. It is set only in loadByPriority,
     * so it stays 0 until that runs.
     */
    private var priority: Int = 0
    /**
     * Last AdMob ad handed to forNativeAd; the Facebook native error listener resets it to null.
     */
    private var adCallback: com.google.android.gms.ads.nativead.NativeAd? = null
    /**
     * Checked with isInitialized in loadFacebookNativeAd, so the first call creates and requests
     * it and later calls on the same loader do nothing.
     */
    private lateinit var facebookNativeAd: com.facebook.ads.NativeAd
    /**
     * Replaced on every banner request and nulled on error, so onAdLoaded can drop a result that
     * belongs to an older request.
     */
    private var facebookBannerAd: NativeBannerAd? = null

    /**
     * Containers looked up from parentView and the layouts inflated into them, kept per Facebook
     * format so the native and banner paths hold separate references.
     */
    private var nativeAdContainer: NativeAdLayout? = null
    private var bannerAdContainer: NativeAdLayout? = null
    private var nativeAdLayoutView: ConstraintLayout? = null
    private var bannerAdLayoutView: ConstraintLayout? = null

    // Admob
    private var adView: NativeAdView? = null
    private var headlineView: TextView? = null
    private var captionView: TextView? = null
    private var ctaButton: Button? = null
    private var iconView: ImageView? = null
    private var mediaView: MediaView? = null

    /**
     * Appears in the AdMob click log message; it stays empty unless something assigns it.
     */
    private var clickTag: String = ""
    /**
     * Default Facebook layout, overwritten by loadByPriority; the AdMob failure listener passes
     * this field, not an argument, to loadFacebookNativeAd.
     */
    private var layoutId = R.layout.native_layout_facebook

    /**
     * Sends an AdMob request only when priority is 1 or 2; 0 returns at once and any other value
     * falls through the when with no request. stage is only forwarded.
     */
    private fun loadAdmobFallback(stage: Int) {
        if (priority == 0) return
        when (priority) {
            1 -> {
                loadAdmobNativeAd(stage)
            }
            2 -> {
                loadAdmobNativeAd(stage)
            }
        }
    }

    /**
     * Routes by priority to the Facebook banner (0 or 1) or the full native ad (2) with the given
     * layout; any other value requests nothing.
     */
    fun loadFacebookAd(
        stage: Int,
        @LayoutRes layoutId: Int,
        tagId: ConstraintLayout?
    ) {
        if (priority == 0) {
            loadFacebookBannerAd(stage)
        } else if (priority == 1) {
            loadFacebookBannerAd(stage)
        } else if (priority == 2) {
            loadFacebookNativeAd(stage, layoutId)
        }
    }

    /**
     * Builds a loader for one native ad with video starting unmuted and sends a single request;
     * success binds the ad into admob_native_layout, and failure may fall over to Facebook
     * depending on stage.
     */
    private fun loadAdmobNativeAd(stage: Int) {

        val videoOptions = VideoOptions.Builder().setStartMuted(false).build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        val builder = AdLoader.Builder(parentView?.context, admobAdUnitId)
            .forNativeAd { ad : com.google.android.gms.ads.nativead.NativeAd ->
                adCallback = ad
                // Same container id as both Facebook paths, so either network's ad ends up in the
                // same place.
                nativeAdContainer = parentView?.findViewById(R.id.facebook_native_container)
                // Inflated without attaching, then added: one new child per loaded ad.
                adView = LayoutInflater.from(parentView?.context)
                    .inflate(R.layout.admob_native_layout, nativeAdContainer, false) as NativeAdView
                nativeAdContainer?.addView(adView)
                // Asset views are looked up by id in admob_native_layout; a missing id leaves the
                // field null and the ?. calls below skip it.
                headlineView = adView?.findViewById(R.id.ad_headline)
                captionView = adView?.findViewById(R.id.ad_body)
                ctaButton = adView?.findViewById(R.id.ad_call_to_action)
                iconView = adView?.findViewById(R.id.ad_icon)
                mediaView = adView?.findViewById(R.id.ad_media)

                // Set the Text.
                headlineView?.text = ad.headline
                captionView?.text = ad.body
                ctaButton?.text = ad.callToAction

                // Register the asset views and hand the ad to its view.
                adView?.headlineView = headlineView
                adView?.bodyView = captionView
                adView?.callToActionView = ctaButton
                adView?.iconView = iconView
                adView?.mediaView = mediaView
                adView?.setNativeAd(ad)

                // Both the container and the host view are made visible only after the ad is
                // bound.
                nativeAdContainer?.visibility = View.VISIBLE
                parentView?.visibility = View.VISIBLE
            }
                .withAdListener(object : AdListener() {
                    // Only stage 2 chains. Example: loadByPriority(priority = 2, stage = 1) sets
                    // the field to 1, loadAdmobFallback(2) sends the AdMob request, and a failure
                    // here calls loadFacebookNativeAd(2, layoutId); with stage 0 or 3 the failure
                    // only logs.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("test_ads", "admob failed $adError")
                        if(stage == 2)
                            loadFacebookNativeAd(stage, layoutId)
                    }

                    override fun onAdClicked() {
                        timber.log.Timber.tag("clicked_native").d("AdClicked at %s", clickTag)
                    }
                })
                .withNativeAdOptions(adOptions)
                .build()

        // Results come back through forNativeAd or the listener above; each call to this method
        // sends a fresh request.
        builder.loadAd(AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build())
    }

    /**
     * Loads the full Facebook native ad; onAdLoaded inflates the given layout, fills title, body,
     * social context, sponsored label and call to action, and registers media, icon and clickable
     * views.
     */
    private fun loadFacebookNativeAd(
        stage: Int,
        @LayoutRes layoutId: Int
    ) {
        // Instantiate a NativeAd object.
        if (!this::facebookNativeAd.isInitialized) {
            facebookNativeAd = NativeAd(parentView?.context, facebookPlacementId)

            val nativeAdListener: NativeAdListener = object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {

                }

                // Only stage 3 falls over to AdMob, and that AdMob request cannot come back here
                // because its listener chains only for stage 2. Example: loadByPriority(priority =
                // 3, stage = 2) loads this ad with stage 3, and an error here calls
                // loadAdmobNativeAd(3).
                override fun onError(ad: Ad?, adError: AdError?) {
                    adCallback = null
                    Log.e("facebook_ads", "fb OnError ${adError?.errorMessage}")
                    if(stage == 3)
                        loadAdmobNativeAd(stage)
                }

                override fun onAdLoaded(ad: Ad) {
                    Log.e("facebook_ads", "fb OnLoaded")
                    // Ignore a loaded ad that is not the current one
                    if (facebookNativeAd == null || facebookNativeAd != ad) return

                    // Unregister previously registered views
                    facebookNativeAd?.unregisterView()
                    nativeAdContainer = parentView?.findViewById(R.id.facebook_native_container)

                    val inflater =
                        LayoutInflater.from(parentView?.context)
                    // Inflated from the layoutId parameter, not the field, so the layout given
                    // when the request was made is the one used.
                    nativeAdLayoutView = inflater.inflate(
                        layoutId,
                        nativeAdContainer,
                        false
                    ) as ConstraintLayout
                    nativeAdContainer?.addView(nativeAdLayoutView)

                    // Add the AdChoices icon
                    val container =
                        nativeAdLayoutView?.findViewById<LinearLayout>(R.id.media_ad_choices_container1)!!
                    val adChoicesView: AdOptionsView? =
                        AdOptionsView(parentView?.context, facebookNativeAd, nativeAdContainer)
                    // Clearing first keeps a single AdChoices icon in the container even if the
                    // layout came with children.
                    container.removeAllViews()
                    container.addView(adChoicesView, 0)

                    val nativeAdIcon: com.facebook.ads.MediaView? =
                        nativeAdLayoutView?.findViewById(R.id.native_ad_icon)
                    val nativeAdTitle =
                        nativeAdLayoutView!!.findViewById<TextView>(R.id.native_ad_title)
                    val nativeAdMedia: com.facebook.ads.MediaView? =
                        nativeAdLayoutView?.findViewById(R.id.native_ad_media)
                    val nativeAdSocialContext: TextView? =
                        nativeAdLayoutView?.findViewById(R.id.native_ad_social_context)
                    val nativeAdBody: TextView? =
                        nativeAdLayoutView?.findViewById(R.id.native_ad_body)
                    val sponsoredLabel: TextView? =
                        nativeAdLayoutView?.findViewById(R.id.native_ad_sponsored_label)
                    val nativeAdCallToAction: Button? =
                        nativeAdLayoutView?.findViewById(R.id.native_ad_call_to_action)

                    // Set the Text.
                    nativeAdTitle.text = facebookNativeAd?.advertiserName
                    nativeAdBody?.text = facebookNativeAd?.adBodyText
                    nativeAdSocialContext?.text = facebookNativeAd?.adSocialContext
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift when an ad has no call to action.
                    nativeAdCallToAction?.visibility =
                        if (facebookNativeAd?.hasCallToAction() == true) View.VISIBLE else View.INVISIBLE
                    nativeAdCallToAction?.text = facebookNativeAd?.adCallToAction
                    sponsoredLabel?.text = facebookNativeAd?.sponsoredTranslation

                    // Create a list of clickable views
                    val clickableViews: MutableList<View> = ArrayList()
                    clickableViews.add(nativeAdTitle)
                    // The !! asserts mean the layout must contain call-to-action, icon and body
                    // views; only these and the title respond to clicks, not the whole layout.
                    clickableViews.add(nativeAdCallToAction!!)
                    clickableViews.add(nativeAdIcon!!)
                    clickableViews.add(nativeAdBody!!)

                    // Register the clickable views for interaction.
                    facebookNativeAd?.registerViewForInteraction(
                        nativeAdLayoutView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews
                    )

                    // Visibility changes come last, after the views are registered.
                    nativeAdContainer?.visibility = View.VISIBLE
                    parentView?.visibility = View.VISIBLE
                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {}
            }

            // Request an ad
            facebookNativeAd.loadAd(
                facebookNativeAd.buildLoadAdConfig()
                    .withAdListener(nativeAdListener)
                    .build()
            )
        }
    }

    /**
     * Unlike the full native path, this creates a new NativeBannerAd on every call and overwrites
     * the field, so each call sends a new request.
     */
    private fun loadFacebookBannerAd(stage: Int) {
        facebookBannerAd = NativeBannerAd(parentView?.context, facebookPlacementId)

        val nativeAdListener: NativeAdListener = object : NativeAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
                facebookBannerAd = null
                Log.e("facebook_ads_banner", "fb OnError ${adError?.errorMessage}")
                if(stage == 3)
                    loadAdmobNativeAd(stage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Read into a local so the stale-result check and the calls below work on one
                // non-null value even if the field changes meanwhile.
                val bannerAd = facebookBannerAd
                // Ignore a loaded ad that is not the current one
                if (bannerAd == null || bannerAd != ad) return

                // Unregister previously registered views
                bannerAd.unregisterView()
                bannerAdContainer = parentView?.findViewById(R.id.facebook_native_container)

                val inflater =
                    LayoutInflater.from(parentView?.context)

                // Always uses native_layout_facebook, whatever layoutId was passed to
                // loadByPriority.
                bannerAdLayoutView = inflater.inflate(
                    R.layout.native_layout_facebook,
                    bannerAdContainer,
                    false
                ) as ConstraintLayout
                bannerAdContainer?.addView(bannerAdLayoutView)
                val nativeAdTitle: TextView? =
                    bannerAdLayoutView?.findViewById(R.id.native_ad_title)
                val nativeAdSocialContext: TextView? =
                    bannerAdLayoutView?.findViewById(R.id.native_ad_social_context)
                val sponsoredLabel: TextView? =
                    bannerAdLayoutView?.findViewById(R.id.native_ad_sponsored_label)
                // The icon is required (!!); it is the only image registered, since this format
                // passes no media view.
                val icon: com.facebook.ads.MediaView =
                    bannerAdLayoutView?.findViewById<com.facebook.ads.MediaView>(R.id.native_ad_icon)!!
                val nativeAdCallToAction: Button? =
                    bannerAdLayoutView?.findViewById(R.id.native_ad_call_to_action)

                // Setting the text values from facebook
                nativeAdCallToAction?.text = bannerAd.adCallToAction
                nativeAdCallToAction?.visibility =
                    if (bannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdTitle?.text = bannerAd.advertiserName
                nativeAdSocialContext?.text = bannerAd.adSocialContext
                sponsoredLabel?.text = bannerAd.sponsoredTranslation

                // Create a list of clickable views
                val clickableViews: MutableList<View> = ArrayList()
                // Title and call to action must exist in the layout; they are the only views
                // registered for clicks.
                clickableViews.add(nativeAdTitle!!)
                clickableViews.add(nativeAdCallToAction!!)

                bannerAd.registerViewForInteraction(
                    bannerAdLayoutView,
                    icon,
                    clickableViews
                )

                // Only the container is made visible here; parentView is left as it was, unlike
                // the other two paths.
                bannerAdContainer?.visibility = View.VISIBLE
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onMediaDownloaded(ad: Ad) {}
        }

        // Request an ad
        facebookBannerAd!!.loadAd(
            facebookBannerAd!!.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build()
        )
    }

    companion object {
        /**
         * Starts one load on the given loader according to priority, after storing stage and
         * layoutId on it.
         */
        fun loadByPriority(
            nativeAdLoader: NativeAdLoader,
            priority: Int,
            stage: Int,
            @LayoutRes layoutId: Int,
            tagId: ConstraintLayout?,
            position: Int
        ) {
            // The stage argument becomes the priority field that loadAdmobFallback and
            // loadFacebookAd branch on, while priority picks the branch below and is passed down
            // as their stage, which the failure listeners test.
            nativeAdLoader.priority = stage
            nativeAdLoader.layoutId = layoutId
            Log.e("test_ads", "Priority $priority")
            // Example: priority 1 with stage 2 stores 2 and calls loadFacebookAd(1, ...), which
            // requests the full native ad with stage 1; an error then stops there, since only
            // stage 3 falls over. Values outside 0..3 start nothing.
            when (priority) {
                0 -> {
                    Log.e("test_ads", "when 0")
                    nativeAdLoader.loadAdmobFallback(priority)
                }
                1 -> {
                    Log.e("test_ads", "when 1")
                    nativeAdLoader.loadFacebookAd(priority, layoutId, null)
                }
                2 -> {
                    Log.e("test_ads", "when 2")
                    nativeAdLoader.loadAdmobFallback(priority)
                }
                3 -> {
                    Log.e("test_ads", "when 3")
                    nativeAdLoader.loadFacebookAd(priority, layoutId, null)
                }
            }
        }
    }
}
