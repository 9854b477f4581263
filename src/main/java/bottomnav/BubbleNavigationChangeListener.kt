/*
 * Connects the bubble navigation bar to the home fragment's pager by setting the pager's current
 * page on each selection.
 */
package bottomnav

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

/** The bottom bar's listener: item i shows pager page i. */
class BubbleNavigationChangeListener(private val fragment: HomeFragment) :
    com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener {
    override fun onNavigationChanged(view: View?, position: Int) {
        // Does nothing when the fragment has no view yet or the view holds no pager.
        fragment.view?.findViewById<ViewPager2>(R.id.viewpager)?.currentItem = position
    }
}
