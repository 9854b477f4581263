package app.download.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the download list. Status: 0 queued, 3 started, 4 downloading, 1 finished, 2 failed.
 * author holds the shown name, imageUrl the thumbnail and thumbNailUrl the post's caption.
 */
@Entity(tableName = "DataDownloadItem")
data class DownloadItem(
    @JvmField @PrimaryKey(autoGenerate = true) var id: Int,
    @JvmField var link: String?,
    @JvmField var fileLink: String?,
    @JvmField var imageUrl: String?,
    @JvmField var thumbNailUrl: String?,
    @JvmField var ext: String?,
    @JvmField var filename: String?,
    @JvmField var author: String?,
    @JvmField var time: Long,
    @JvmField var status: Int,
    @JvmField var downloadId: Long,
    @JvmField var total: Long,
    @JvmField var progress: Long,
    @JvmField var workId: String?,
    @JvmField var postLink: String?
)
