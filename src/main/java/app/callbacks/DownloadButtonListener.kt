/*
 * Handles a click on behalf of one of three targets (a plain dialog, an alert dialog or the link
 * fragment), which the private constructor stores as Any so that onClick can branch on its runtime
 * type. For the fragment, it finds the nav host's current child, and if that is HomeFragment and
 * the typed text passes DownloadUtils.isFacebookUrl, it copies the link into HomeFragment. It then
 * either starts the download or raises a storage permission request that reports to HomeFragment's
 * listener. Dialog targets are only dismissed.
 */
package app.callbacks

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import app.ads.DownloadUtils
import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import permission.PermissionRequest

class DownloadButtonListener private constructor(private val target: Any): View.OnClickListener {

    /**
     * The public overloads limit what can be passed in, while all three funnel into the single
     * Any-typed constructor.
     */
    constructor(dialog: Dialog) : this(dialog as Any)

    constructor(fragment: DownloadLinkFragment) : this(fragment as Any)

    constructor(dialog: AlertDialog) : this(dialog as Any)

    override fun onClick(v: View?) {
        if (target is DownloadLinkFragment) {
            val downloadLinkFragment = target
            // Requires the fragment to be attached to a MainActivity, since the cast throws for
            // any other context, or for none.
            val activity: MainActivity = downloadLinkFragment.context as MainActivity
            val fml = activity.supportFragmentManager.findFragmentById(R.id.main_navigation_graph)
            // The first child of the nav host's fragment manager is taken as the screen on show,
            // so an empty child list throws here.
            val currentFragment = (fml as NavHostFragment).childFragmentManager.fragments[0]
            if (currentFragment is HomeFragment) {
                val homeFragment: HomeFragment = currentFragment
                val editText = downloadLinkFragment.view?.findViewById<EditText>(R.id.link_edit_txt)
                val url = editText?.text.toString()
                // Text that fails this check is silently ignored, and the fragment target has no
                // other branch that acts on it.
                if (DownloadUtils.isFacebookUrl(url)) {

                    // Copies the link into HomeFragment's own field so that both screens show the
                    // same text.
                    homeFragment.view?.findViewById<EditText>(R.id.link_edit_txt)?.setText(url)
                    val context = homeFragment.context
                    if (context != null) {
                        // Only write access is tested here, though the request below asks for both
                        // read and write.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            homeFragment.startDownload(url)
                            // After the download starts, an empty string is passed to
                            // copyToClipboard and the home URL is reset, so the same link is not
                            // offered again.
                            homeFragment.context?.let { DownloadUtils.copyToClipboard(it, "") }
                            homeFragment.setUrl("")
                        } else {
                            val request = PermissionRequest()
                            // The permission outcome goes to HomeFragment's listener, and this
                            // branch does not start the download itself.
                            request.listener = homeFragment.permissionListener
                            request.deniedMessage =
                                "If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]"
                            request.permissions = arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            // Called only after the listener, message and permission list have
                            // been assigned.
                            request.check()
                        }
                    }
                }
            }
        }
        // android.app.AlertDialog extends Dialog, so an AlertDialog target matches this check as
        // well as the next one, and dismiss runs in both.
        if (target is Dialog) {
            val d = target
            d.dismiss()
        }
        if (target is AlertDialog) {
            val ad = target
            ad.dismiss()
        }
    }


}
