package requests

/**
 * What a post page offers: defaultUrl is the HD address (the SD one when there is no HD),
 * alternateUrl the SD address. Both are null when the page shows no video.
 */
data class DownloadRequest(
    @JvmField val defaultUrl: String?,
    @JvmField val alternateUrl: String?,
    @JvmField val title: String?,
    @JvmField val caption: String?,
    @JvmField val thumbnail: String?,
    @JvmField val sourceLink: String?
)
