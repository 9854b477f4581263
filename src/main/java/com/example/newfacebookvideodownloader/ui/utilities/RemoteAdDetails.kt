/*
 * Describes one ad slot from remote JSON: a show flag, a priority defaulting to 1, and an optional
 * time.
 */
package com.example.newfacebookvideodownloader.ui.utilities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RemoteAdDetails(
    @SerializedName("show") val show: Boolean = false,
    @SerializedName("priority") val priority: Int = 1,
    @SerializedName("time") val time: Int? = null
)
