/*
 * Hosts the link-entry screen: onCreateView inflates its layout, and onViewCreated attaches three
 * handlers built around this fragment. These are a CallbackAdapter watching the shared
 * repository's linkData, a PasteClickListener on the paste area and a DownloadButtonListener on
 * the download button.
 */
package app.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import viewmodel.VideoSource

class DownloadLinkFragment : Fragment() {
    /**
     * sharedViewModel gives the activity-scoped VideoSource, so other fragments in the same
     * activity see the same repository.
     */
    private val viewModel: VideoSource by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner stops updates once this view is destroyed, even if the
        // fragment itself lives on.
        viewModel.repository.linkData.observe(viewLifecycleOwner, CallbackAdapter(this))
        val clipBoardLayout =  this.view?.findViewById<ConstraintLayout>(R.id.paste_layout)
        clipBoardLayout?.setOnClickListener(PasteClickListener(this))
        val downloadBtn = this.view?.findViewById<Button>(R.id.download_button)
        downloadBtn?.setOnClickListener(DownloadButtonListener(this))
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_downloadlink_layout, container, false)
    }

    companion object {
        const val initialIndex = 0
    }
}
