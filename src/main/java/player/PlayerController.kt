/*
 * Wraps the player screen's VideoView and control views, all looked up lazily in the hosting
 * Activity, and forwards user seeks and device orientation to callbacks the caller sets. Touching
 * the video or a control shows the controls and restarts a timer on the main-thread handler that
 * hides them again. Dragging the seek bar cancels that timer until the touch ends. The context
 * must be an Activity whose player layout is attached before videoView is first used.
 */
package player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.OrientationEventListener
import android.view.View
import android.widget.SeekBar
import android.widget.VideoView
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

/**
 * Drives the player screen's VideoView and its own controls (forward, rewind, a seek bar), which
 * it finds in the activity once the player layout is attached. The controls hide after a while.
 */
class PlayerController(private val context: Context) {
    interface SeekListener {
        fun onForward()
        fun onRewind()
        fun onSeek(position: Int)
    }

    interface OrientationCallback {
        fun onOrientationChanged(orientation: Int)
    }

    var seekListener: SeekListener? = null
    var orientationCallback: OrientationCallback? = null
    val handler = Handler(Looper.getMainLooper())
    /**
     * Enabled in init, so orientation events reach orientationCallback from construction on.
     */
    val orientationListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            orientationCallback?.onOrientationChanged(orientation)
        }
    }

    /**
     * The first access looks up the video view and wires every control through bind, so the
     * controls have no listeners until videoView is used.
     */
    val videoView: VideoView by lazy { find<VideoView>(R.id.video_view).also(::bind) }
    private val controls by lazy { find<View>(R.id.player_controls) }
    private val hideControls = Runnable { controls.visibility = View.GONE }

    init {
        orientationListener.enable()
    }

    /**
     * The cast throws ClassCastException when the context is not an Activity.
     */
    private fun <T : View> find(id: Int): T = (context as Activity).findViewById(id)

    private fun bind(video: VideoView) {
        val seekBar = find<SeekBar>(R.id.player_seek_bar)
        find<View>(R.id.player_forward).setOnClickListener { seekListener?.onForward(); showControls() }
        find<View>(R.id.player_rewind).setOnClickListener { seekListener?.onRewind(); showControls() }
        // Once the media is prepared, the seek bar's range equals the duration in milliseconds, so
        // a progress value is a playback position.
        video.setOnPreparedListener { seekBar.max = video.duration }
        video.setOnClickListener { showControls() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are reported; progress set by code never calls onSeek.
                if (fromUser) seekListener?.onSeek(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) = handler.removeCallbacks(hideControls)

            override fun onStopTrackingTouch(bar: SeekBar?) = showControls()
        })
    }

    /** Plays the address or file path once the player layout is in place. */
    fun setVideoUrl(url: String) {
        // Posted so that the lazy lookup and playback start run on the main thread after the
        // current work there.
        handler.post {
            videoView.setVideoURI(Uri.parse(url))
            videoView.start()
        }
    }

    fun pause() {
        handler.removeCallbacks(hideControls)
        videoView.pause()
    }

    fun showControls() {
        controls.visibility = View.VISIBLE
        handler.removeCallbacks(hideControls)
        handler.postDelayed(hideControls, HIDE_DELAY_MS)
    }

    companion object {
        /**
         * The controls stay visible this many milliseconds after the last interaction.
         */
        const val HIDE_DELAY_MS = 3000L
    }
}
