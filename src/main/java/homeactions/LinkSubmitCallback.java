/*
 * A Kotlin one-argument callback receives a video URL string and stores it on the fragment. When
 * DownloadUtils accepts it as a Facebook link, the callback shows it in the link field and either
 * starts the download or asks for storage permission. It returns Unit on every path.
 */
package homeactions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import permission.PermissionRequest;
import app.ads.DownloadUtils;

public final class LinkSubmitCallback extends Lambda implements Function1 {
    public final HomeFragment fragment;

    public LinkSubmitCallback(HomeFragment homeFragment) {
        super(1);
        this.fragment = homeFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        String videoUrl = (String) obj;
        // A null argument skips everything, including setUrl.
        if (videoUrl != null) {
            HomeFragment homeFragment = this.fragment;
            // The URL is stored before the check, so even rejected links replace the fragment's
            // current one.
            homeFragment.setUrl(videoUrl);
            if (DownloadUtils.isFacebookUrl(videoUrl)) {
                View view = homeFragment.getView();
                // The field is only filled when the fragment still has a view.
                EditText editText = (EditText) (view == null ? null : view.findViewById(R.id.link_edit_txt));
                if (editText != null) {
                    editText.setText(videoUrl);
                }
                Context context = homeFragment.getContext();
                if (context != null) {
                    int permissionState = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
                    // With write access the download starts immediately.
                    if (permissionState == PackageManager.PERMISSION_GRANTED) {
                        homeFragment.startDownload(videoUrl);
                        Context context2 = homeFragment.getContext();
                        if (context2 != null) {
                            // After the download starts, the clipboard is overwritten and the
                            // stored URL reset, so a granted submission leaves no pending link
                            // behind.
                            DownloadUtils.copyToClipboard(context2, "");
                        }
                        homeFragment.setUrl("");
                    } else {
                        // Without permission no download starts here; the URL stays stored and the
                        // outcome goes to the fragment's permissionListener.
                        PermissionRequest permissionRequest = new PermissionRequest();
                        permissionRequest.listener = homeFragment.permissionListener;
                        permissionRequest.deniedMessage = "If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]";
                        permissionRequest.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"};
                        permissionRequest.check();
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
