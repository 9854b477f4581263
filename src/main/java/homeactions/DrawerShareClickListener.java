/*
 * Handles two home-screen clicks, chosen by the actionId given at construction. An actionId of 0
 * opens the navigation drawer found in the fragment's view. Any other value opens a share chooser
 * whose text contains the app's store page, built from its package name.
 */
package homeactions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

public final class DrawerShareClickListener implements View.OnClickListener {
    public final int actionId;
    public final HomeFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 is matched explicitly, so every other id, not just 1, falls to the share branch.
        switch (this.actionId) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                View view2 = homeFragment.getView();
                DrawerLayout drawerLayout = (DrawerLayout) (view2 == null ? null : view2.findViewById(R.id.home_layout));
                // This throws when the layout has no drawer on the start edge.
                drawerLayout.openDrawer(GravityCompat.START, true);
                return;
            default:
                HomeFragment homeFragment2 = this.fragment;
                Context context = homeFragment2.getContext();
                // A fragment not attached to a context has nothing to launch from, so the click is
                // ignored.
                if (context == null) {
                    return;
                }
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("application/octet-stream");
                    // This second call replaces the type set just above, so the chooser offers
                    // text/plain targets.
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", "Hey check this Fast and Secure Facebook downloader app at : https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    context.startActivity(Intent.createChooser(intent, "check this out"));
                    return;
                } catch (Exception exception) {
                    return;
                }
        }
    }

    public DrawerShareClickListener(HomeFragment homeFragment, int i) {
        this.actionId = i;
        this.fragment = homeFragment;
    }
}
