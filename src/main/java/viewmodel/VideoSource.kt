/*
 * Holds state shared by the activity's screens and reads post pages to find video addresses.
 * fetchVideo runs readPostPage on the IO dispatcher and posts the result to callbackLiveData.
 * readPostPage fetches the page, possibly redirected by pageAddress, and picks the addresses and
 * Open Graph fields out of the HTML with regular expressions.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.entity.DownloadItem
import data.DownloadRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import requests.DownloadRequest
import java.net.HttpURLConnection
import java.net.URL

/**
 * The activity-wide state: the repository, the last checked link's videos, the item the player
 * shows and its position.
 */
class VideoSource(@JvmField val repository: DownloadRepository) : ViewModel() {
    val callbackLiveData = MutableLiveData<DownloadRequest>()

    /** The item the player opens. */
    @JvmField
    var downloadItem: DownloadItem? = null

    var seekPosition = 0

    val stateLiveData = MutableLiveData(PlayerState())

    class PlayerState {
        var callback: Any? = null
        var listener: Any? = null
    }

    /** Reads the post page off the main thread and posts what it offers. */
    fun fetchVideo(url: String) {
        viewModelScope.launch(Dispatchers.IO) { callbackLiveData.postValue(readPostPage(url)) }
    }

    fun add(item: DownloadItem) {
        viewModelScope.launch(Dispatchers.IO) { repository.dao.insertItems(item) }
    }

    companion object {
        /** A system property that points facebook.com links at another server, e.g. http://127.0.0.1:8080. */
        const val SERVER_PROPERTY = "facebook.server"

        fun pageAddress(link: String): String {
            // Without the property the link is returned unchanged. A trailing slash on the server
            // is trimmed, so the joined address does not double it.
            val server = System.getProperty(SERVER_PROPERTY)?.trimEnd('/') ?: return link
            val match = Regex("^https?://([a-z0-9.-]*\\.)?facebook\\.com(?=/|$)", RegexOption.IGNORE_CASE).find(link) ?: return link
            return server + link.substring(match.range.last + 1)
        }

        fun readPostPage(link: String): DownloadRequest {
            // Any failure to connect or read leaves the page empty, so every field comes back null
            // except sourceLink.
            val page = try {
                val connection = URL(pageAddress(link)).openConnection() as HttpURLConnection
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) Mobile")
                connection.inputStream.bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                ""
            }
            // Keys are tried in order and the first one with a quoted value wins, with its escapes
            // decoded. The key may appear with or without quotes.
            fun script(vararg keys: String) = keys.firstNotNullOfOrNull { key ->
                Regex("\"?$key\"?\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)+)\"").find(page)?.groupValues?.get(1)?.let(::unescape)
            }
            fun meta(property: String) =
                Regex("<meta[^>]+property=\"$property\"[^>]+content=\"([^\"]*)\"").find(page)?.groupValues?.get(1)
                    ?.replace("&quot;", "\"")?.replace("&#039;", "'")?.replace("&amp;", "&")
            val sd = script("playable_url", "sd_src")
            // When there is no HD address, defaultUrl falls back to SD, while alternateUrl is
            // always the SD address or null.
            val hd = script("playable_url_quality_hd", "hd_src")
            return DownloadRequest(hd ?: sd, sd, meta("og:title"), meta("og:description"), meta("og:image"), link)
        }

        private fun unescape(text: String) = Regex("\\\\(u[0-9a-fA-F]{4}|.)").replace(text) {
            val code = it.groupValues[1]
            if (code.length == 5) code.substring(1).toInt(16).toChar().toString() else code
        }
    }
}
