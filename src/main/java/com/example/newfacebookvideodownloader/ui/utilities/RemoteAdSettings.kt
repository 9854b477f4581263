/*
 * Groups the remote ad details for each named download, splash, open and player placement, with
 * Gson reading each one from its serialized JSON key.
 */
package com.example.newfacebookvideodownloader.ui.utilities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every placement defaults to hidden with priority 3 rather than the per-slot default of 1, so an
 * absent key leaves that ad off.
 */
@Keep
data class RemoteAdSettings(
    @SerializedName("download_native") val download_native: RemoteAdDetails = RemoteAdDetails(false, 3),
    @SerializedName("download_list_native") val download_list_native: RemoteAdDetails = RemoteAdDetails(false, 3),
    @SerializedName("splash_interstitial") val splash_interstitial: RemoteAdDetails = RemoteAdDetails(false, 3),
    @SerializedName("open_ad_interstitial") val open_ad_interstitial: RemoteAdDetails = RemoteAdDetails(false, 3),
    @SerializedName("open_player_interstitial") val open_player_interstitial: RemoteAdDetails = RemoteAdDetails(false, 3),
    @SerializedName("player_back_interstitial") val player_back_interstitial: RemoteAdDetails = RemoteAdDetails(false, 3)
)
