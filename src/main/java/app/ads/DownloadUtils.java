/*
 * Helpers for the video downloader screens: building the output file path, handing a saved file to
 * other apps through a FileProvider content uri, formatting byte counts, copying text to the
 * clipboard, checking that a link is a Facebook link, and showing the dialog that offers HD or SD
 * download and playback. The methods are static and share no state. showDownloadDialog wires its
 * four callbacks to click listeners, and the HD download and SD watch rows use DialogClickListener
 * with kinds 0 and 1.
 */
package app.ads;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import app.downloadlist.ActionClickListener;
import intrinsics.ParamChecks;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import scheduling.HdWatchClickListener;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

public final class DownloadUtils {

    /**
     * Builds the path folder/fname.mp4, so "abc" gives FbVideoDownloader/abc.mp4. The folder is
     * created if absent, but the file itself is not created.
     */
    public static final File getVideoFile(String fname) {
        File video;
        int version = Build.VERSION.SDK_INT;
        // From API 30 (R) the folder sits under the public Downloads directory; earlier versions
        // put it at the storage root. The mkdirs and mkdir results are not checked, so the path is
        // returned even if creating the folder fails.
        if (version >= Build.VERSION_CODES.R) {
            video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FbVideoDownloader");
            if (!video.exists()) {
                video.mkdirs();
            }
        } else {
            video = new File(Environment.getExternalStorageDirectory().toString(), "/FbVideoDownloader/");
            if (!video.exists()) {
                // mkdir creates only the last directory and relies on the storage root already
                // existing.
                video.mkdir();
            }
        }
        return new File(video, ParamChecks.concat(fname, ".mp4"));
    }

    public static final void shareToFacebook(Context context, File file) {
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths that provider is configured
        // to share.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent fbIntent = new Intent(Intent.ACTION_SEND);
        fbIntent.setType("application/octet-stream");
        fbIntent.setDataAndType(contentUri, "*/*");
        // Lets the receiving app read the content uri.
        fbIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fbIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Limits the send to the Facebook app package, so the chooser lists only that app's
        // targets.
        fbIntent.setPackage("com.facebook.katana");
        context.startActivity(Intent.createChooser(fbIntent, "send"));
    }

    public static final void shareVideo(Context context, File file) {

        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent fbIntent = new Intent(Intent.ACTION_SEND);

        fbIntent.setType("application/octet-stream");
        fbIntent.setDataAndType(contentUri, "video/*");
        fbIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fbIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(fbIntent, "send"));
    }

    // size in the largest fitting unit with two decimals
    public static String formatFileSize(long mysize) {
        // All four unit values are computed up front in binary steps of 1024. Only the one that
        // matches the range test below is used.
        double sizeKb = mysize / 1024.0;
        double sizeMb = sizeKb / 1024L;
        double sizeGb = sizeMb / 1024L;
        double sizeTb = sizeGb / 1024L;
        String size = "";

        // For example, 500 gives "500 Bytes", 1536 gives "1.50 KB" and 5242880 gives "5.00 MB".
        // Negative sizes also fall into this branch. The bounds are powers of 1024, so 1048575
        // stays in the KB branch and rounds to "1024.00 KB".
        if (mysize < 1024L) {
            size = mysize + " Bytes";
        } else if (mysize >= 1024L && mysize < 1048576L) {
            double finalKb = sizeKb;
            Object[] objs = new Object[]{finalKb};
            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            String string = String.format("%.2f", Arrays.copyOf(objs, objs.length));
            ParamChecks.checkValue(string, "java.lang.String.format(format, *args)");
            size = string + " KB";
        } else if (mysize >= 1048576L && mysize < 1073741824L) {
            double finalMb = sizeMb;
            Object[] objs = new Object[]{finalMb};
            String string = String.format("%.2f", Arrays.copyOf(objs, objs.length));
            ParamChecks.checkValue(string, "java.lang.String.format(format, *args)");
            size = string + " MB";
        } else if (mysize >= 1073741824L && mysize < 1099511627776L) {
            double finalGb = sizeGb;
            Object[] objs = new Object[]{finalGb};
            String string = String.format("%.2f", Arrays.copyOf(objs, objs.length));
            ParamChecks.checkValue(string, "java.lang.String.format(format, *args)");
            size = string + " GB";
        } else if (mysize >= 1099511627776L) {
            double finalTb = sizeTb;
            Object[] objs = new Object[]{finalTb};
            String string = String.format("%.2f", Arrays.copyOf(objs, objs.length));
            ParamChecks.checkValue(string, "java.lang.String.format(format, *args)");
            size = string + " TB";
        }
        return size;
    }

    public static final void copyToClipboard(Context context, String text) {
        try {
            // A failure here, including a missing clipboard service, is caught and ignored below,
            // so no exception reaches the caller.
            Object systemService = context.getSystemService("clipboard");
            ClipboardManager clipboard = (ClipboardManager)systemService;
            ClipData clip = ClipData.newPlainText("text label", text);

            Objects.requireNonNull(clipboard);
            clipboard.setPrimaryClip(clip);

            // The toast is skipped for blank text, but the blank text is still copied.
            if (!ParamChecks.areEqual(StringsKt.trim(text).toString(), "")) {
                Toast.makeText(context, "Link Copied", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    // accepts links that start with one of the known Facebook hosts
    public static final boolean isFacebookUrl(String selectedFbUrl) {
        // Blank input and the literal text "null" (after trimming) are rejected before any prefix
        // test.
        if (!ParamChecks.areEqual(StringsKt.trim(selectedFbUrl).toString(), "") && !ParamChecks.areEqual(StringsKt.trim(selectedFbUrl).toString(), "null")) {
            if (selectedFbUrl.length() > 25) {

            String subStringUrl = selectedFbUrl.substring(0, 25);
            ParamChecks.checkValue(subStringUrl, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            if (subStringUrl.equals("https://www.facebook.com/")) {
                return true;
            }

            subStringUrl = selectedFbUrl.substring(0, 16);
            ParamChecks.checkValue(subStringUrl, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            if (subStringUrl.equals("https://fb.watch")) {
                return true;
            }

            subStringUrl = selectedFbUrl.substring(0, 22);
            ParamChecks.checkValue(subStringUrl, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            // The m.facebook.com prefix is compared without its trailing slash, so any longer host
            // that starts with it also matches.
            return subStringUrl.equals("https://m.facebook.com");
        } else {
            return false;
        }
    } else {
            return false;
        }
    }

    public static final void showDownloadDialog(Context context, boolean hdAvailable, Function0<Unit> downloadHdVideoOnClick, Function0<Unit> downloadSdVideoOnClick, Function0<Unit> playHdVideoOnClick, final Function0<Unit> playSdVideoOnClick) {
        // The dialog is cancelable, so the back key closes it without invoking any callback.
        final Dialog download_quality_dialog = new Dialog(context);
        // The feature must be requested before setContentView, or Android throws.
        download_quality_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        download_quality_dialog.setCancelable(true);
        download_quality_dialog.setContentView(R.layout.download_dialog_layout);

        // When HD is unavailable, both HD rows are hidden. Listeners are still attached to them
        // below, but views that are GONE receive no clicks.
        if (!hdAvailable) {
            View hdQualityLayout = download_quality_dialog.findViewById(R.id.hd_quality_layout);
            if (hdQualityLayout != null) {
                hdQualityLayout.setVisibility(View.GONE);
            }
            View hdWatchLayout = download_quality_dialog.findViewById(R.id.hd_watch_layout);
            if (hdWatchLayout != null) {
                hdWatchLayout.setVisibility(View.GONE);
            }
        } else {
            View hdQualityLayout = download_quality_dialog.findViewById(R.id.hd_quality_layout);
            if (hdQualityLayout != null) {
                hdQualityLayout.setVisibility(View.VISIBLE);
            }
            View hdWatchLayout = download_quality_dialog.findViewById(R.id.hd_watch_layout);
            if (hdWatchLayout != null) {
                hdWatchLayout.setVisibility(View.VISIBLE);
            }
        }

        ConstraintLayout hdDownloadBtn = download_quality_dialog.findViewById(R.id.hd_quality_layout);
        if (hdDownloadBtn != null) {
            hdDownloadBtn.setOnClickListener(new DialogClickListener(downloadHdVideoOnClick, download_quality_dialog, 0));
        }

        ConstraintLayout sdDownloadBtn = download_quality_dialog.findViewById(R.id.sd_quality_layout);
        if (sdDownloadBtn != null) {
        // The SD download row uses ActionClickListener, which is given the same
        // callback-and-dialog pair.
        sdDownloadBtn.setOnClickListener(new ActionClickListener(downloadSdVideoOnClick, download_quality_dialog));
    }

        ConstraintLayout hdWatchVideoBtn = download_quality_dialog.findViewById(R.id.hd_watch_layout);
        if (hdWatchVideoBtn != null) {
            // The HD watch row uses HdWatchClickListener in the same way.
            hdWatchVideoBtn.setOnClickListener(new HdWatchClickListener(playHdVideoOnClick, download_quality_dialog));
        }

        ConstraintLayout sdWatchVideoBtn = download_quality_dialog.findViewById(R.id.sd_watch_layout);
        if (sdWatchVideoBtn != null) {
            sdWatchVideoBtn.setOnClickListener(new DialogClickListener(playSdVideoOnClick, download_quality_dialog, 1));
        }

        download_quality_dialog.show();
        // getWindow can return null, hence the check; the layout is set after show here.
        Window window = download_quality_dialog.getWindow();
        if (window != null) {
        // Full width, with the height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    }

}
