/*
 * Handles a paste or item click for one of three targets, stored as Any and told apart in onClick
 * by runtime type. For the link fragment, it reads the first clipboard item as text. If that text
 * is non-empty it fills the link field and passes an empty string to copyToClipboard; if it is
 * empty, a toast is shown instead. A DownloadItem target only produces a log line when its status
 * is 3, and an AlertDialog target is dismissed.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.ads.DownloadUtils
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import app.download.entity.DownloadItem

class PasteClickListener private constructor(private val target: Any): View.OnClickListener {

    constructor(fragment: DownloadLinkFragment) : this(fragment as Any)

    constructor(item: DownloadItem) : this(item as Any)

    constructor(dialog: AlertDialog) : this(dialog as Any)

    override fun onClick(v: View?) {
        if (target is DownloadLinkFragment) {
            val downloadLinkFragment = target
            val context = downloadLinkFragment.context
            var clipboard: String? = null
            if (context != null) {
                // getSystemService returns a plain Object, so the cast to ClipboardManager is what
                // gives access to the clip.
                val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Only the first item of the primary clip is read, and a missing clip yields a
                // null item.
                val clipItem = manager.primaryClip?.getItemAt(0)
                // An empty clipboard gives an empty text, not the word "null".
                clipboard = clipItem?.coerceToText(context)?.toString() ?: ""
            }
            // Pasting needs non-empty text, so an empty or unreadable clip falls through to the
            // toast.
            if (clipboard!!.length > 0) {
                (downloadLinkFragment.view?.findViewById<View>(R.id.link_edit_txt) as EditText).setText(
                    clipboard
                )
                // Passes an empty string to copyToClipboard once the link is in the field, so a
                // second tap shows the toast instead of pasting again.
                downloadLinkFragment.context?.let { DownloadUtils.copyToClipboard(it, "") }
            } else {
                Toast.makeText(
                    downloadLinkFragment.context, "No link found in clipboard to paste",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        if (target is DownloadItem) {
            val i = target
            // Status 3 marks a download in progress.
            if (i.status == 3) {
                // Nothing beyond this log line happens for the item, and any status other than 3
                // does nothing at all.
                Log.e("downloading", "pause clicked downloading")
            }
        }

        if (target is AlertDialog) {
            val ad = target
            ad.dismiss()
        }
    }
}
