/*
 * Handles two home-screen clicks selected by actionId. An actionId of 0 launches the installed
 * Facebook app, or shows a snackbar saying it is missing. Any other value opens the privacy-policy
 * page through an ACTION_VIEW intent. Both branches read the context from the fragment and do
 * nothing while it is detached.
 */
package homeactions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

public final class FacebookOpenClickListener implements View.OnClickListener {
    public final int actionId;
    public final HomeFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                Context context = homeFragment.getContext();
                if (context == null) {
                    return;
                }
                boolean fbAppExists = false;
                try {
                    // getPackageInfo throws when the package is absent, which leaves fbAppExists
                    // false; a found package sets it true.
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    fbAppExists = true;
                } catch (Exception exception) {
                }
                try {
                    if (fbAppExists) {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                        if (intent == null) {
                            // A package with no launcher activity ends here; the throw is caught
                            // below, so the click does nothing.
                            throw new NullPointerException();
                        }
                        // NEW_TASK starts the launched app in its own task rather than the
                        // caller's.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                    // The cast assumes the fragment is hosted by MainActivity; any other host
                    // throws, and the catch swallows it without showing a snackbar.
                    MainActivity activity = (MainActivity) context;
                    Snackbar.make(activity.findViewById(R.id.home_layout), "Facebook is not installed on this device", Snackbar.LENGTH_LONG).show();
                    return;
                } catch (Exception exception2) {
                    return;
                }
            default:
                HomeFragment homeFragment2 = this.fragment;
                Context context2 = homeFragment2.getContext();
                if (context2 == null) {
                    return;
                }
                try {
                    context2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://apps-publisher.example/privacy-policy.html")));
                    return;
                } catch (Exception exception3) {
                    // Unlike the Facebook branch, a failure here, such as no app handling the
                    // page, is logged.
                    Log.e("msg_exception", "privacy intent " + exception3);
                    return;
                }
        }
    }

    public FacebookOpenClickListener(HomeFragment homeFragment, int i) {
        this.actionId = i;
        this.fragment = homeFragment;
    }
}
