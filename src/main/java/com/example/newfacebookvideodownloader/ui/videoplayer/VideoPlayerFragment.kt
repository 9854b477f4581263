/*
 * Plays a downloaded or still-downloading video full screen and offers copy, repost and share
 * actions for the link behind it. The fragment reads the item from a shared VideoSource view
 * model, picks the remote link or the local file link, and hands it to a PlayerController; it then
 * fills in the controller's seek and orientation callbacks so they move playback and resize the
 * VideoView. Playback position travels through viewModel.seekPosition: onPause stores it, onResume
 * restores it, and returnToHome and onDestroy reset it to zero when the user leaves. The back
 * press, the hint view, the back icon and the crop icon all exit through returnToHome.
 */
package com.example.newfacebookvideodownloader.ui.videoplayer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import player.PlayerController
import viewmodel.VideoSource

class VideoPlayerFragment: Fragment() {
    /**
     * Set only by returnToHome, and only after it has passed the landscape check; onDestroy reads
     * it to decide whether to clear the saved position.
     */
    private var returningToHome = false
    /**
     * sharedViewModel scopes VideoSource to the host activity, so downloadItem and seekPosition
     * outlive this fragment's view.
     */
    private val viewModel : VideoSource by sharedViewModel()
    /**
     * Created in onViewCreated and null before then, which is why the lifecycle methods reach it
     * through safe calls.
     */
    private var playerController: PlayerController? = null
    private var savedSeekPosition = DEFAULT_ZERO
    private var rootView : View? = null
    /**
     * Filled by captureScreenMetrics from the VideoView's current params and changed in place by
     * the resize callbacks before being set back on the view.
     */
    private var videoLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Display size in pixels from the latest captureScreenMetrics call; stays zero until that
     * method first runs with an attached activity.
     */
    private var screenHeight = DEFAULT_ZERO
    private var screenWidth = DEFAULT_ZERO
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_video_player_layout,
            container,
            false
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is created enabled and registered with this fragment as lifecycle owner, so
        // it only handles back presses while the fragment is started.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                returnToHome()
            }
        }
        try {
            activity?.onBackPressedDispatcher?.addCallback(this, callback)
        } catch (e: Exception) {
            // Back handling is skipped if the callback cannot be registered
        }

    }

    /**
     * When the user left through returnToHome, the saved position is reset so the next video
     * starts at zero; on any other destroy, the position stored in onPause is kept. After that,
     * the controller's orientation listener, any pending handler messages and playback are
     * stopped.
     */
    override fun onDestroy() {
        if (returningToHome) {
            viewModel.seekPosition = 0
        }
        playerController?.apply {
            orientationListener.disable()
            handler.removeCallbacksAndMessages(null)
            videoView.stopPlayback()
        }
        super.onDestroy()
    }

    private fun returnToHome() {
        val activity = context as MainActivity

        val navHostFragment = activity.supportFragmentManager
            .findFragmentById(R.id.main_navigation_graph) as NavHostFragment
        navHostFragment.navController

        // Clears the callback and listener held on the current state value, so that state no
        // longer refers to this screen.
        viewModel.stateLiveData.value?.callback = null
        viewModel.stateLiveData.value?.listener = null
        
        // In landscape the first exit only forces portrait and returns without navigating. For
        // example, pressing back in landscape rotates the screen, and pressing back again in
        // portrait navigates up.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }

        // Set before navigateUp so that onDestroy, which runs after the navigation, knows this was
        // a deliberate exit.
        returningToHome = true
        viewModel.seekPosition = 0

NavHostFragment.findNavController(this@VideoPlayerFragment)
    .navigateUp()
        // Undoes the fullscreen flag that onViewCreated adds.
        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    override fun onPause() {
        // Saved to the view model before pausing so that onResume, or a recreated fragment, can
        // seek back to the same point.
        viewModel.seekPosition = view?.findViewById<VideoView>(R.id.video_view)?.currentPosition!!
        view?.findViewById<VideoView>(R.id.video_view)?.pause()

        playerController?.pause()
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        playerController?.apply {
            // After returnToHome, or on a fresh start, seekPosition is 0, so playback begins at
            // the start.
            videoView.seekTo(viewModel.seekPosition)
            playerController?.showControls()
        }
    }

    override fun onStop() {
        Log.i("video_controller", "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this@VideoPlayerFragment.rootView = view
        playerController = PlayerController(requireContext())

        activity?.window?.apply { addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) }

        // Chooses the source: a download whose status is not 1 streams from link, a completed item
        // with a non-empty fileLink plays that file, and any other item falls back to link. If the
        // chosen field is null, no URL is set.
        if (viewModel.downloadItem != null) {
            val downloadItem = viewModel.downloadItem
            // status 1 means the download has completed
            if (downloadItem != null && downloadItem.status != 1) {
                Log.e("video_player_link", "Downloading is not completed")
                downloadItem.link?.let { playerController?.setVideoUrl(it) }
                // Repost and share are hidden only while the download is incomplete.
                requireView().findViewById<ImageView?>(R.id.repost_icon)?.visibility = View.GONE
                requireView().findViewById<ImageView?>(R.id.share_icon)?.visibility = View.GONE
            } else if (downloadItem?.fileLink != null && downloadItem.fileLink != "") {
                Log.e("video_player_file", "File link is available")
                downloadItem.fileLink?.let { playerController?.setVideoUrl(it) }
            } else {
                Log.e("video_player_link", "File link is not available")
                downloadItem?.link?.let { playerController?.setVideoUrl(it) }
            }
        } else {
            Log.e("video_player", "null")
        }

        playerController?.seekListener = object : PlayerController.SeekListener {
            override fun onForward() {
                this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.apply {
                    val currentPos = currentPosition
                    // Skips ahead 10 * 1000 = 10,000 ms; a position of 42,000 becomes 52,000, and
                    // rewind turns it into 32,000.
                    val newPos = currentPos + 10 * 1000
                    seekTo(newPos)
                }
            }

            override fun onRewind() {
                this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.apply {
                    val currentPos = currentPosition
                    val newPos = currentPos - 10 * 1000

                    seekTo(newPos)
                }
            }

            override fun onSeek(position: Int) {
                this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.seekTo(position)
                // A seek also resizes the view. Unlike the orientation callback, every orientation
                // that is not landscape gets the portrait sizing here.
                when (activity?.resources?.configuration?.orientation) {
                    ORIENTATION_LANDSCAPE -> {
                        // Get the WindowManager instance and retrieve the DisplayMetrics
                        this@VideoPlayerFragment.captureScreenMetrics()
                        // Landscape lets the view span the full width and size its height to the
                        // content.
                        videoLayoutParams?.width = RelativeLayout.LayoutParams.MATCH_PARENT
                        videoLayoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                        this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.layoutParams = videoLayoutParams
                    }

                    else -> {
                        this@VideoPlayerFragment.captureScreenMetrics()
                        // Width takes the screen height and height takes the screen width, each
                        // minus 50. For a 1080x2340 portrait display this gives a width of 2290
                        // and a height of 1030.
                        videoLayoutParams?.width = screenHeight - 50 // Set desired width (in pixels)
                        videoLayoutParams?.height = screenWidth - 50 // Set desired height (in pixels)
                        this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.layoutParams = videoLayoutParams
                    }
                }
            }
        }

        requireView().findViewById<View?>(R.id.videoplayer_hint_view)?.setOnClickListener {
            returnToHome()
        }

        playerController?.orientationCallback = object : PlayerController.OrientationCallback {
            override fun onOrientationChanged(orientation: Int) {
                // Decides from the current resources configuration rather than the orientation
                // argument; any value other than landscape or portrait leaves the layout alone.
                when (resources.configuration.orientation) {
                    ORIENTATION_LANDSCAPE -> {
                        // Get the WindowManager instance and retrieve the DisplayMetrics
                        this@VideoPlayerFragment.captureScreenMetrics()
                        videoLayoutParams?.width = RelativeLayout.LayoutParams.MATCH_PARENT
                        videoLayoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                        this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.layoutParams = videoLayoutParams
                    }
                    ORIENTATION_PORTRAIT -> {
                        // Get the WindowManager instance and retrieve the DisplayMetrics
                        this@VideoPlayerFragment.captureScreenMetrics()
                        videoLayoutParams?.width = screenHeight - 50 // Set desired width (in pixels)
                        videoLayoutParams?.height = screenWidth - 50 // Set desired height (in pixels)
                        this@VideoPlayerFragment.view?.findViewById<VideoView>(R.id.video_view)?.layoutParams = videoLayoutParams
                    }

                    else -> {}
                }
            }
        }

        // back button
        requireView().findViewById<ImageView?>(R.id.back_icon)
            ?.setOnClickListener {
                returnToHome()
            }

        // The copy icon shows only when the trimmed thumbNailUrl is non-empty; this field is the
        // text from which copy, repost and share extract their link.
        val description = viewModel.downloadItem?.thumbNailUrl?.trim()
        if (description != null && description != "") {
            requireView().findViewById<ImageView?>(R.id.copy_link_icon)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView?>(R.id.copy_link_icon)?.visibility = View.GONE
        }



        // copy link text
        requireView().findViewById<ImageView?>(R.id.copy_link_icon)
            ?.setOnClickListener {
                // Get the clipboard manager
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                viewModel.downloadItem?.thumbNailUrl?.trim()?.let {
                    // extractUrl keeps the first http or https token, so the text around it is
                    // dropped; text with no such address is copied as it is.
                    var copiedLink= extractUrl(it)

                    // Create a ClipData object with the link
                    val clip = ClipData.newPlainText("Copied Link", copiedLink)

                    // Set the clip to the clipboard
                    clipboard.setPrimaryClip(clip)

                    // Show a toast or snackbar to inform the user
                    Toast.makeText(requireContext(), "Link copied to clipboard", Toast.LENGTH_SHORT).show()
                }

            }




        // repost link
        requireView().findViewById<ImageView?>(R.id.repost_icon)
            ?.setOnClickListener {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                viewModel.downloadItem?.thumbNailUrl?.trim()?.let {
                    var copiedLink=  extractUrl(it)

                    // Create a ClipData object with the copied link
                    val clip = ClipData.newPlainText("Copied Link", copiedLink)

                    // Set the clip to the clipboard
                    clipboard.setPrimaryClip(clip)

                    // Show a toast message after the link is copied
                    Toast.makeText(requireContext(), "Link copied to clipboard", Toast.LENGTH_SHORT).show()

                    // Create an intent to open the Facebook app and paste the link
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The fb scheme opens the post screen only if an installed app handles it;
                    // otherwise startActivity throws, and the catch below falls back to the
                    // website.
                    intent.data = Uri.parse("fb://post")  // This opens the Facebook app

                    // Optionally, try to open the Facebook post screen directly (if you have the Facebook app)
                    try {
                        startActivity(intent)  // Attempts to open the Facebook post screen
                    } catch (e: Exception) {
                        // If Facebook app is not installed or can't open, fallback
                        Toast.makeText(requireContext(), "Facebook app not installed.", Toast.LENGTH_SHORT).show()
                        // This fallback runs after the link is already on the clipboard, so the
                        // user can still paste it on the web page.
                        val webIntent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("https://www.facebook.com/")
                        }
                        startActivity(webIntent)
                    }
                }

            }

        // share link
        requireView().findViewById<ImageView?>(R.id.share_icon)
            ?.setOnClickListener {
                // Sends the extracted link as plain text through a system chooser with no title;
                // if thumbNailUrl is null, nothing is started.
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                viewModel.downloadItem?.thumbNailUrl?.trim()?.let {
                    var copiedLink=  extractUrl(it)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, copiedLink)
                    sendIntent.type = "text/plain"
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    startActivity(shareIntent)

                }

            }

  // close player
        requireView().findViewById<ImageView?>(R.id.app_video_crop)
            ?.setOnClickListener {
                // The crop icon closes the player the same way as back, so the same
                // landscape-first rule applies here.
                returnToHome()

            }

    }

    /**
     * Refreshes videoLayoutParams from the live VideoView and reads the current display size. Both
     * resize paths call it first so their numbers match the current rotation. Without an activity,
     * the old sizes are kept.
     */
    private fun captureScreenMetrics() {

        val videoView = view?.findViewById<VideoView>(R.id.video_view)
        videoLayoutParams = videoView?.layoutParams
        val displayMetrics = DisplayMetrics()
        activity?.let {
            it.windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenHeight = displayMetrics.heightPixels
            screenWidth = displayMetrics.widthPixels
        }
    }

    /**
     * The first http(s) address in the text, or the text itself when it holds none.
     */
    fun extractUrl(text: String): String =
        Regex("https?://\\S+").find(text)?.value ?: text

    companion object {
        /**
         * Starting value for the saved position and the stored screen sizes.
         */
        private const val DEFAULT_ZERO = 0
    }
}
