/*
 * Hosts a WebView on the mobile Facebook site and, three seconds after each page finish and each
 * resource load, injects a script that scans the page's video elements for a data-sd_src
 * attribute. The script calls back into getData through the mJava bridge, which stores the source
 * and post link, checks that the last page address is on facebook.com over http or https, and then
 * opens the download dialog or asks for storage permission first. The dialog's actions add
 * DownloadItem records to the shared VideoSource view model or hand one to it and switch the home
 * fragment to its player. permissionListener calls startDownload again once access is granted.
 */
package browse

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity
import com.example.newfacebookvideodownloader.ui.utilities.ObservableWebView
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import app.download.entity.DownloadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.ads.DownloadUtils
import com.gun0912.tedpermission.PermissionListener
import permission.PermissionRequest
import viewmodel.VideoSource

class BrowseFragment : Fragment() {

    /**
     * Obtained with sharedViewModel, so it is scoped to the host activity and items added here
     * reach every fragment that uses the same view model.
     */
    private val viewModel: VideoSource by sharedViewModel()
    /**
     * Set by getData from the script's third argument and copied into every DownloadItem that
     * startDownload builds; empty until the first callback.
     */
    private var postLink = ""

    /**
     * Video source last reported by getData; the first dialog action ignores it and stores an
     * empty address instead.
     */
    private var url: String = ""

    @Volatile
    private var pageUrl: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_browse_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e("BrowserFragment ", "is onViewCreated")
        // Each setting looks the WebView up again by id, and the safe calls skip it silently if
        // the layout has no such view. JavaScript must be on for both the injected scanner and the
        // mJava bridge to run.
        view.findViewById<ObservableWebView>(R.id.webView)?.settings?.javaScriptEnabled = true
        view.findViewById<ObservableWebView>(R.id.webView)?.settings?.userAgentString =
                "Mozilla/5.0 (Linux; Android 6.0.1; SM-J500M Build/MMB29M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Mobile Safari/537.36"
        view.findViewById<ObservableWebView>(R.id.webView)?.settings?.useWideViewPort = true
        view.findViewById<ObservableWebView>(R.id.webView)?.settings?.loadWithOverviewMode = true
        // Exposes this fragment to page scripts under the name mJava; only methods marked
        // @JavascriptInterface, here getData, can be called from the page.
        view.findViewById<ObservableWebView>(R.id.webView)?.addJavascriptInterface(this, "mJava")
        view.findViewById<ObservableWebView>(R.id.webView)?.loadUrl("https://m.facebook.com/")
        view.findViewById<ObservableWebView>(R.id.webView)?.webChromeClient = WebChromeClient()

        view.findViewById<ObservableWebView>(R.id.webView)?.webViewClient =
                object : WebViewClient() {
                    // Records the address as loading starts, so getData can drop callbacks that
                    // arrive while a page outside the allowed host is loading.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        pageUrl = url
                        super.onPageStarted(view, url, favicon)
                    }

                    // Runs once per loaded resource, so a single page can queue many delayed scans
                    // and therefore many getData callbacks, each repeating the permission check
                    // and dialog.
                    override fun onLoadResource(view: WebView?, url: String?) {
                        Log.e("getData", "onLoadResource")
                        // Looks for a video source on the page and hands it to getData
                        Handler().postDelayed({
                            // The fragment's view is looked up only when the delay ends, so if the
                            // view has been destroyed by then nothing is injected. The script
                            // reports the first video whose data-sd_src is non-empty and not the
                            // string 'null', reading the post link through a fixed chain of parent
                            // and child nodes, or sends three empty strings when none qualifies.
                            this@BrowseFragment.view?.findViewById<ObservableWebView>(R.id.webView)?.loadUrl("javascript:(function() {" +
                                    "let videos = document.getElementsByTagName('video');" +
                                    "let text = '';" +
                                    "if(videos.length > 0){" +
                                        "for (var i=0 ; i<videos.length ; i++){" +
                                            "let hdlink = videos[i].getAttribute('data-sd_src');" +
                                            "if(hdlink && hdlink !== undefined && hdlink !== 'null'){" +
                                                "var post_link = videos[i].parentNode.parentNode.parentNode.children[0].children[0].children[0].children[1].children[0].href;" +
                                                "let json='hdlink : ' + hdlink +', postlink : '+post_link;" +
                                                "text=json;" +
                                                "break;" +
                                            "}" +
                                        "}" +
                                    "}" +
                                    "if(text){" +
                                        "var obj = {};" +
                                        "obj = {" +
                                        "url: text," +
                                        "};" +
                                        "var jsonString = JSON.stringify(obj);" +
                                        "mJava.getData(videos[i].getAttribute('data-sd_src'), jsonString, post_link);" +
                                    "}else{" +
                                        "mJava.getData('','','');" +
                                    "}" +
                                "})()"
                            )


                        }, 3000)
                        super.onLoadResource(view, url)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        Log.e("getData", "onPageFinished")
                        // Stores the finished address, which may differ from the one seen in
                        // onPageStarted, before running the same scan.
                        pageUrl = url
                        Handler().postDelayed({
                            this@BrowseFragment.view?.findViewById<ObservableWebView>(R.id.webView)?.loadUrl("javascript:(function() {" +
                                    "let videos = document.getElementsByTagName('video');" +
                                    "let text = '';" +
                                    "if(videos.length > 0){" +
                                    "for (var i=0 ; i<videos.length ; i++){" +
                                    "let hdlink = videos[i].getAttribute('data-sd_src');" +
                                    "if(hdlink && hdlink !== undefined && hdlink !== 'null'){" +
                                    "var post_link = videos[i].parentNode.parentNode.parentNode.children[0].children[0].children[0].children[1].children[0].href;" +
                                    "let json='hdlink : ' + hdlink +', postlink : '+post_link;" +
                                    "text=json;" +
                                    "break;" +
                                    "}" +
                                    "}" +
                                    "}" +
                                    "if(text){" +
                                    "var obj = {};" +
                                    "obj = {" +
                                    "url: text," +
                                    "};" +
                                    "var jsonString = JSON.stringify(obj);" +
                                    "mJava.getData(videos[i].getAttribute('data-sd_src'), jsonString, post_link);" +
                                    "}else{" +
                                    "mJava.getData('','','');" +
                                    "}" +
                                    "})()"
                            )
                        }, 3000)
                        super.onPageFinished(view, url)

                    }


                }
    }

    /**
     * Called from page script after every scan, including the empty-result case; the host check
     * uses pageUrl, not the arguments, so an empty url from an allowed page still goes on to
     * permission and the dialog.
     */
    @JavascriptInterface
    fun getData(url: String, manifest: String, post_link: String) {
        if (!isFacebookPage(pageUrl)) {
            return
        }
        manifest.replace("&amp;", "&")
        // Stored before the permission check so that startDownload, whether called at once or
        // later from permissionListener, reads the same values.
        this.url = url
        this.postLink = post_link
        // Without a context the call is dropped and no download or permission prompt follows.
        // The bridge calls in on a background thread, so the dialog or request runs on the main one.
        activity?.runOnUiThread { context?.let {
            // With write access already granted the dialog opens at once; otherwise the request
            // asks for both write and read access and permissionListener takes over.
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            } else {
                val permissionRequest = PermissionRequest()
                permissionRequest.listener = permissionListener
                permissionRequest.deniedMessage = "If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]"
                permissionRequest.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                permissionRequest.check()
            }
        } }
    }

    private fun isFacebookPage(address: String?): Boolean {
        val uri = address?.let { Uri.parse(it) } ?: return false
        if (uri.scheme != "https" && uri.scheme != "http") return false
        val host = uri.host?.lowercase() ?: return false
        return host == "facebook.com" || host.endsWith(".facebook.com")
    }

    /**
     * Does nothing without a context. The dialog receives four callbacks: the first queues an item
     * with an empty url, the second queues one with the current url, the third does nothing, and
     * the fourth sets viewModel.downloadItem and opens the player.
     */
    fun startDownload(){
        context?.let {
            DownloadUtils.showDownloadDialog(
                it, false,
                {
                    // Each item carries the current time twice, once as a string and once as a
                    // long, read by separate System.currentTimeMillis calls, so the two can differ
                    // by a millisecond.
                    viewModel.add(
                        DownloadItem(
                            0, "", null, "",
                            "", "mp4", System.currentTimeMillis().toString(), "", System.currentTimeMillis(),
                            0, 0, 0, 0, "", postLink
                        )
                    )
                },
                {
                    viewModel.add(
                        DownloadItem(
                            0, url, null, "",
                            "", "mp4", System.currentTimeMillis().toString(), "", System.currentTimeMillis(),
                            0, 0, 0, 0, "", postLink
                        )
                    )
                },
                {
                },
                {

                    // Set on the shared view model before navigating, so it is already in place
                    // when navigateToPlayer runs.
                    viewModel.downloadItem =
                        DownloadItem(
                            0, url, null, "",
                            "", "mp4", System.currentTimeMillis().toString(), "", System.currentTimeMillis(),
                            0, 0, 0, 0, "", postLink
                        )

                    val handler = GlobalScope
                    // Runs on the main dispatcher because it reads the fragment manager and
                    // navigates. The casts require the fragment's context to be MainActivity and
                    // the nav host's first child fragment to be HomeFragment; otherwise a
                    // ClassCastException is thrown.
                    handler.launch(Dispatchers.Main) {
                        val mainActivity =
                            context as MainActivity
                        val navigationHost = mainActivity.supportFragmentManager
                            .findFragmentById(R.id.main_navigation_graph)
                        val homeContent =
                            ((navigationHost as NavHostFragment).childFragmentManager.fragments[0]) as HomeFragment
                        homeContent.navigateToPlayer()
                    }
                }
            )
        }
    }

    /**
     * Attached to each PermissionRequest made in getData; it uses the url and postLink stored
     * before the request.
     */
    private val permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            val handler = GlobalScope
            handler.launch(Dispatchers.Main) {
                // Waits one second on the main thread before opening the dialog; if the first call
                // throws, it is tried once more with the same stored values, and a second failure
                // is not caught.
                delay(1000L)
                try {
                    startDownload()
                } catch (e: Exception) {
                    startDownload()
                }

            }
        }

        // Nothing happens on denial; the stored url and postLink stay until the next getData call
        // overwrites them.
        override fun onPermissionDenied(deniedPermissions: List<String>?) {

        }
    }
}
