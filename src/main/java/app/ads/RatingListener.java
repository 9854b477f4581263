/*
 * Reacts to a rating change in an exit dialog. It runs the exit callback, then sends the user
 * either to the app's store listing or to a feedback mail. Last, it hides the rating bar and
 * changes the dialog text to an exit message. The activity is kept for starting intents and the
 * dialog for finding the text view.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

import intrinsics.ParamChecks;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RatingListener implements RatingBar.OnRatingBarChangeListener {
    public final Function0<Unit> onExit;
    public final Activity activity; public final Dialog dialog;

    // a top rating opens the store page, anything lower opens a feedback mail
    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // onExit runs before any intent is started, whatever the rating.
        onExit.invoke();

        // Only ratings above 4.0 count as top, such as 4.5 or 5.0. A rating of exactly 4.0 takes
        // the mail branch.
        if (rating > 4.0F) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(ParamChecks.concat("market://details?id=", activity.getPackageName())
                )));
            }
            catch (ActivityNotFoundException e) {
                // Used when no app handles market: links, so the store page opens in whatever
                // handles https links, such as a browser.
                activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(ParamChecks.concat("https://play.google.com/store/apps/details?id=", activity.getPackageName())
                )));
            }
        } else {
            Context context = activity;
            ParamChecks.checkParameter(context, "<this>");
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
            intent.putExtra("android.intent.extra.SUBJECT", ParamChecks.concat("Feedback for ", TedPermissionProvider.q.getString(R.string.app_name)));
            intent.putExtra("android.intent.extra.TEXT", "");
            intent.setType("text/html");
            // The mail intent is limited to the Gmail package and wrapped in a chooser titled
            // "Send mail".
            intent.setPackage("com.google.android.gm");
            context.startActivity(Intent.createChooser(intent, "Send mail"));
        }

        // The bar parameter is null-checked before it is hidden.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }

        // The text view is looked up in the dialog, not the activity, because it belongs to the
        // dialog's layout.
        TextView text = dialog.findViewById(R.id.textView9);
        if (text != null) {
            text.setText("Exit Video Downloader App!");
        }
    }

    public RatingListener(Function0<Unit> exit, Activity activity, Dialog dialog) {
        this.onExit = exit;
        this.activity = activity;
        this.dialog = dialog;
    }
}
