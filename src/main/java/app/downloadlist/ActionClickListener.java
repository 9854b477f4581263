/*
 * Routes a tap to one of three actions chosen by the constructor. Kind 0 opens the row's popup
 * menu through the adapter's controller. Kinds 1 and 2 run a stored no-argument function, then
 * dismiss the dialog that holds the tapped button.
 */
package app.downloadlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import common.DownloadController;

import app.download.entity.DownloadItem;

import intrinsics.ParamChecks;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Set only by the constructor: 0 for an adapter and item, 1 for a function and Dialog, 2 for a
     * function and AlertDialog. The target and payload fields are cast back to those types in
     * onClick.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(VideoListAdapter target, DownloadItem item) {
        this.kind = 0;
        this.target = target;
        this.payload = item;
    }

    public ActionClickListener(Function0 sd, Dialog checkingDialog) {
        this.kind = 1;
        this.target = sd;
        this.payload = checkingDialog;
    }

    /**
     * Java picks this overload over the Dialog one whenever the argument's static type is
     * AlertDialog, so such callers get kind 2. Kinds 1 and 2 behave alike, except that kind 1 also
     * checks the dialog for null.
     */
    public ActionClickListener(Function0 delete, AlertDialog dialog) {
        this.kind = 2;
        this.target = delete;
        this.payload = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                Function0 delete = (Function0) target;
                AlertDialog dialog = (AlertDialog) payload;
                ParamChecks.checkParameter(delete, "$delete");
                // The action runs before the dismiss, so if it throws, the dialog stays open.
                delete.invoke();
                dialog.dismiss();
                return;
            case 1:
                Function0 sd = (Function0) target;
                Dialog checkingDialog = (Dialog) payload;
                ParamChecks.checkParameter(sd, "$sd");
                ParamChecks.checkParameter(checkingDialog, "$checkingDialog");
                sd.invoke();
                checkingDialog.dismiss();
                return;
            default:
                VideoListAdapter adapter = (VideoListAdapter) target;
                DownloadItem item = (DownloadItem) payload;
                ParamChecks.checkParameter(adapter, "this$0");
                ParamChecks.checkParameter(item, "$item");
                DownloadController controller = adapter.controller;
                // The clicked view goes to the controller together with the item.
                ParamChecks.checkExpression(view, "it");
                controller.showPopupMenu(item, view);
                return;
        }
    }
}
