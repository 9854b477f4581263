/*
 * Supplies a ViewPager2 with three pages hosted in the given fragment: position 1 is the download
 * list, 2 the browser page, and 0 the link entry page.
 */
package homeactions;

import androidx.fragment.app.Fragment;

import app.callbacks.DownloadLinkFragment;
import app.downloadlist.DownloadListFragment;
import browse.BrowseFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class HomePagerAdapter extends FragmentStateAdapter {
    public HomePagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return 3;
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 1) return new DownloadListFragment();
        if (position == 2) return new BrowseFragment();
        // Any position other than 1 or 2 also lands here.
        return new DownloadLinkFragment();
    }
}
