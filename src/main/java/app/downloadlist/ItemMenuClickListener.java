/*
 * Handles a choice from a download row's popup menu by matching the item id against menu resource
 * ids. Copy, the view-intent branch, repost and share act directly on the item's link or file
 * path, and play hands off to the fragment. Rename and delete each build a full-width dialog with
 * a transparent window background, whose confirm button runs a RenameAction or a
 * DeleteVideoAction. Every branch except play needs the fragment's Context and does nothing when
 * it is null. Every choice, including an unknown id, reports the click as handled.
 */
package app.downloadlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.callbacks.DownloadButtonListener;
import app.callbacks.PasteClickListener;

import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

import app.ads.DownloadUtils;
import common.RenameClickListener;

import intrinsics.ParamChecks;

import java.io.File;

import app.download.entity.DownloadItem;

public final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final DownloadListFragment fragment;
    public final DownloadItem item;

    public ItemMenuClickListener(DownloadListFragment downloadListFragment, DownloadItem downloadItem) {
        this.fragment = downloadListFragment;
        this.item = downloadItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        DownloadListFragment owner = this.fragment;
        DownloadItem downloadItem = this.item;
        ParamChecks.checkParameter(owner, "this$0");
        ParamChecks.checkParameter(downloadItem, "$position");
        // Stays null unless the rename title is non-null. It is used only to place the text
        // cursor.
        Integer length = null;
        // A null menuItem leaves itemId null, so no branch matches and the method still returns
        // true.
        Integer itemId = menuItem == null ? null : Integer.valueOf(menuItem.getItemId());
        if (itemId != null && itemId.intValue() == R.id.copy_link) {
            Context context = owner.getContext();
            if (context != null) {
                String link = downloadItem.link;
                ParamChecks.checkNotNull(link);
                DownloadUtils.copyToClipboard(context, link);
            }
        } else if (itemId != null && itemId.intValue() == R.id.open_facebook) {
            Context context = owner.getContext();
            if (context != null) {
                String link = downloadItem.link;
                ParamChecks.checkNotNull(link);
                String url = link;
                ParamChecks.checkParameter(context, "<this>");
                ParamChecks.checkParameter(url, "link");
                // Failures from startActivity, such as no activity for the VIEW intent, are caught
                // and logged instead of propagating out of the menu callback.
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    Log.e("msg_exception", ParamChecks.concat("privacy intent ", e));
                }
            }
        } else if (itemId != null && itemId.intValue() == R.id.Rename) {
            Context context = owner.getContext();
            if (context != null) {
                // The item's author field seeds the rename box.
                String title = downloadItem.author;
                // The rename action is only created here. It runs later, when the dialog's rename
                // button passes it the entered text.
                RenameAction rename = new RenameAction(owner, downloadItem);
                ParamChecks.checkParameter(context, "<this>");
                ParamChecks.checkParameter(rename, "rename");
                View view = LayoutInflater.from(context).inflate(R.layout.rename_video_item_layout, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                if (!(dialog == null || dialog.getWindow() == null)) {
                    dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                }
                if (dialog.getWindow() != null) {
                    // The layout is set after create so the dialog window spans the full screen
                    // width.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                dialog.setCanceledOnTouchOutside(true);
                // show() must come before the findViewById calls, because an AlertDialog built
                // with setView only installs its content when it is first shown.
                dialog.show();
                ((EditText) dialog.findViewById(R.id.rename_edit_text)).setText(title);
                EditText editText = dialog.findViewById(R.id.rename_edit_text);
                if (editText != null) {
                    if (title != null) {
                        length = Integer.valueOf(title.length());
                    }
                    ParamChecks.checkNotNull(length);
                    // Puts the cursor at the end of the prefilled text, for example after the 8th
                    // character for an 8-letter title.
                    editText.setSelection(length.intValue());
                }
                EditText focusText = dialog.findViewById(R.id.rename_edit_text);
                if (focusText != null) {
                    focusText.requestFocus();
                }
                ((TextView) dialog.findViewById(R.id.rename_btn)).setOnClickListener(new RenameClickListener(rename, dialog));
                ((TextView) dialog.findViewById(R.id.rename_cancel_btn)).setOnClickListener(new DownloadButtonListener(dialog));
            }
        } else if (itemId != null && itemId.intValue() == R.id.play_now) {
            // Play reuses the fragment's own row-click handling for this item.
            owner.onItemClick(downloadItem);
        } else if (itemId != null && itemId.intValue() == R.id.repost) {
            Context context = owner.getContext();
            if (context != null) {
                String path = downloadItem.fileLink;
                ParamChecks.checkNotNull(path);
                // Repost needs a non-null file path and shares the file itself, not the link.
                DownloadUtils.shareToFacebook(context, new File(path));
            }
        } else if (itemId != null && itemId.intValue() == R.id.share) {
            Context context = owner.getContext();
            if (context != null) {
                String path = downloadItem.fileLink;
                DownloadUtils.shareVideo(context, new File(path));
            }
        } else if (itemId != null && itemId.intValue() == R.id.delete) {
            Context context = owner.getContext();
            if (context != null) {
                // The delete action runs only when the dialog's delete button is tapped.
                // ActionClickListener then invokes it and dismisses the dialog.
                DeleteVideoAction delete = new DeleteVideoAction(downloadItem, owner);
                ParamChecks.checkParameter(context, "<this>");
                ParamChecks.checkParameter(delete, "delete");
                View view = LayoutInflater.from(context).inflate(R.layout.delete_video_layout, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                if (!(dialog == null || dialog.getWindow() == null)) {
                    dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                }
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                dialog.setCanceledOnTouchOutside(true);
                // Both buttons are looked up after show for the same reason as in the rename
                // dialog.
                dialog.show();
                ((TextView) dialog.findViewById(R.id.delete_btn)).setOnClickListener(new ActionClickListener(delete, dialog));
                ((TextView) dialog.findViewById(R.id.delete_cancel_btn)).setOnClickListener(new PasteClickListener(dialog));
            }
        }
        // Returns true so the popup treats every choice as consumed.
        return true;
    }
}
