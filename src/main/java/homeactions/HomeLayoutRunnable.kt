package homeactions

import android.content.ClipboardManager
import android.content.Context
import com.example.newfacebookvideodownloader.ui.home.HomeFragment

/**
 * Hands the clipboard's text (null when it holds none) to the callback.
 */
class HomeLayoutRunnable(private val fragment: HomeFragment, private val callback: Function1<String?, Any?>) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        callback(clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString())
    }
}
