/*
 * Room row in table DataFileProgress pairing a fileId with a status; an id of 0 lets Room generate
 * the key.
 */
package app.download.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "DataFileProgress")
class FileProgress {
    @JvmField @PrimaryKey(autoGenerate = true) var id: Int = 0
    @JvmField var status: Int = 0
    @JvmField var fileId: Int = 0
}
