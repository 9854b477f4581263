/*
 * Declares the callbacks a download row raises, the DiffUtil rules the list uses to match rows,
 * and the rename dialog's button handler.
 */
package common

import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.DiffUtil
import app.download.entity.DownloadItem
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

/** What the download list's rows report. */
interface DownloadController {
    fun showPopupMenu(item: DownloadItem, view: View)

    fun onItemClick(item: DownloadItem)
}

class DownloadItemDiff : DiffUtil.ItemCallback<DownloadItem>() {
    /**
     * Rows match by database id, so an item whose status or progress changes is updated in place
     * rather than removed and inserted.
     */
    override fun areItemsTheSame(oldItem: DownloadItem, newItem: DownloadItem) = oldItem.id == newItem.id

    /**
     * Data-class equality compares every column, so any changed field, such as progress, redraws
     * the row.
     */
    override fun areContentsTheSame(oldItem: DownloadItem, newItem: DownloadItem) = oldItem == newItem
}

/** The rename dialog's button: hands the edited name on, then closes the dialog. */
class RenameClickListener(private val rename: Function1<String, Any?>, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The text is read and handed on before dismiss, while the dialog's views are still in
        // place.
        rename(dialog.findViewById<EditText>(R.id.rename_edit_text).text.toString())
        dialog.dismiss()
    }
}
