/*
 * Routes clicks from the download-quality dialog and from list rows through one listener type,
 * choosing the behaviour by kind. Kinds 0 and 1 cast payload to a callback and target to a Dialog.
 * Kind 2, which the two-argument constructor sets, casts them to a DownloadItem and a
 * VideoListAdapter.
 */
package app.ads;

import android.app.Dialog;
import android.view.View;

import app.downloadlist.VideoListAdapter;
import app.download.entity.DownloadItem;
import intrinsics.ParamChecks;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements View.OnClickListener {
    public final Object payload, target;
    public final int kind;

    @Override
    public void onClick(View it) {
        // kinds 0 and 1 run a dialog callback and close the dialog, any other kind handles a list item
        switch(kind) {
            case 0: {
                Function0<Unit> callback = (Function0<Unit>)payload;
                Dialog dialog = (Dialog)target;
                ParamChecks.checkParameter(callback, "$hd");
                ParamChecks.checkParameter(dialog, "$checkingDialog");
                // The callback runs before the dismiss, so it runs while the dialog is still
                // showing.
                callback.invoke();
                dialog.dismiss();
                break;
            }

            case 1: {
                Function0<Unit> callback = (Function0<Unit>)payload;
                Dialog dialog = (Dialog)target;
                ParamChecks.checkParameter(callback, "$sdWatch");
                ParamChecks.checkParameter(dialog, "$checkingDialog");
                callback.invoke();
                dialog.dismiss();
                break;
            }

            default: {
                DownloadItem item = (DownloadItem)payload;
                VideoListAdapter adapter = (VideoListAdapter)target;
                ParamChecks.checkParameter(item, "$item");
                ParamChecks.checkParameter(adapter, "this$0");
                // Clicks on items whose status is anything other than 1 are ignored.
                if (item.status == 1) {
                    adapter.controller.onItemClick(item);
                }
            }
        }
    }

    /**
     * Callers pass 0 or 1 here. Any other value reaches the default branch, which casts the
     * callback to DownloadItem and throws ClassCastException.
     */
    public DialogClickListener(Function0<Unit> payload, Dialog target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    public DialogClickListener(DownloadItem videoItem, VideoListAdapter target) {
        this.kind = 2;
        this.payload = videoItem;
        this.target = target;
    }
}
