package data

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.download.db.DownloadDao
import app.download.db.DownloadDatabase
import app.download.entity.DownloadItem
import com.example.newfacebookvideodownloader.ui.utilities.RemoteAdDetails
import com.example.newfacebookvideodownloader.ui.utilities.RemoteAdSettings
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import remotesettings.RemoteSettings

/**
 * The downloads, the app's preferences and the remote ad settings.
 */
class DownloadRepository(context: Context, database: DownloadDatabase) {
    @JvmField
    val dao: DownloadDao = database.downloadDao()

    val preferences = Preferences(context)

    /** The download screen's native ad settings. */
    val linkData = MutableLiveData<RemoteAdDetails>()

    private val listAdData = MutableLiveData<RemoteAdDetails>()

    /** The paged download list, newest first. */
    val updates: Flow<PagingData<DownloadItem>> = Pager(PagingConfig(pageSize = 20)) { dao.itemFactory }.flow

    init {
        // Downloads cut short by the last run go back to the queue.
        dao.resetStatuses()
        val settings = RemoteSettings.getInstance(context)
        settings.fetchAndActivate().addOnCompleteListener {
            val ads = Gson().fromJson(settings.getString(AD_SETTINGS_KEY), RemoteAdSettings::class.java) ?: RemoteAdSettings()
            linkData.postValue(ads.download_native)
            listAdData.postValue(ads.download_list_native)
        }
    }

    /** The download list's native ad settings. */
    fun getDownloads(): LiveData<RemoteAdDetails> = listAdData

    class Preferences(context: Context) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

        fun setRated(rated: Boolean) = sharedPreferences.edit().putBoolean("israted", rated).apply()
    }

    companion object {
        const val AD_SETTINGS_KEY = "ad_settings"
    }
}
