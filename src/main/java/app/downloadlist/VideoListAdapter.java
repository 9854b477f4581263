/*
 * Binds paged DownloadItem rows into cards for a RecyclerView. PagingDataAdapter supplies items by
 * position and compares them with DownloadItemDiff. Each bind fills the size text, name and
 * thumbnail from the item's status and fields. It then attaches click listeners to the status
 * icon, the card and the menu icon; the menu icon opens the controller's popup menu through
 * ActionClickListener. Every view holder inflates the same row layout.
 */
package app.downloadlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PasteClickListener;

import com.bumptech.glide.Glide;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

import app.ads.DialogClickListener;
import androidx.paging.PagingDataAdapter;

import app.download.entity.DownloadItem;
import common.DownloadController;
import common.DownloadItemDiff;
import app.ads.DownloadUtils;

import intrinsics.ParamChecks;


public final class VideoListAdapter extends PagingDataAdapter<DownloadItem, RecyclerView.ViewHolder> {
    /**
     * Read by ActionClickListener when a menu icon is tapped; the adapter itself never calls it.
     */
    public final DownloadController controller;

    public VideoListAdapter(DownloadController controller) {
        super(new DownloadItemDiff());
        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        ParamChecks.checkParameter(videoViewHolder, "holder");
        DownloadItem item = getItem(position);
        // A null item, such as a placeholder not loaded yet, skips all text, image and listener
        // setup.
        if (item != null) {
            ParamChecks.checkParameter(item, "item");
            // Status 1 shows only the downloaded bytes. Status 4 shows "downloaded/total", but
            // only once the total exceeds 1 byte. Other statuses clear sizeText, except 2, which
            // sets "Error".
            if (item.status == 1) {
                TextView textView = videoViewHolder.sizeText;
                textView.setText(DownloadUtils.formatFileSize(item.progress).toString());
            } else if (item.total > 1 && item.status == 4) {
                videoViewHolder.sizeText.setText(DownloadUtils.formatFileSize(item.progress) + "/" + DownloadUtils.formatFileSize(item.total));
            } else {
                videoViewHolder.sizeText.setText("");
            }
            // Only an author equal to the empty string falls back to the file name.
            if (!ParamChecks.areEqual(item.author, "")) {
                videoViewHolder.nameText.setText(item.author);
            } else {
                videoViewHolder.nameText.setText(item.filename);
            }
            int status = item.status;
            // Only status 1 shows the status icon; a recycled row drops the one it had.
            videoViewHolder.statusIcon.setImageDrawable(null);
            // Status 1 loads the thumbnail from the local fileLink. Statuses 0, 2, 3 and 4 load it
            // from imageUrl, and any other status starts no image load.
            if (status == 0) {
                // Glide gets the application context, so the request is tied to the application
                // rather than to the lifecycle of the activity or fragment showing the row.
                Glide.with(videoViewHolder.thumbnail.getContext().getApplicationContext()).load(item.imageUrl).into(videoViewHolder.thumbnail);
            } else if (status == 1) {
                Glide.with(videoViewHolder.thumbnail.getContext().getApplicationContext()).load(item.fileLink).into(videoViewHolder.thumbnail);
                videoViewHolder.statusIcon.setImageResource(R.drawable.link_icon);
            } else if (status == 2) {
                videoViewHolder.sizeText.setText("Error");
                Glide.with(videoViewHolder.thumbnail.getContext().getApplicationContext()).load(item.imageUrl).into(videoViewHolder.thumbnail);
            } else if (status == 3 || status == 4) {
                Glide.with(videoViewHolder.thumbnail.getContext().getApplicationContext()).load(item.imageUrl).into(videoViewHolder.thumbnail);
            }
            // New listeners are created on each bind, so a click on a recycled view acts on the
            // item now bound there, not on an earlier one.
            videoViewHolder.statusIcon.setOnClickListener(new PasteClickListener(item));
            videoViewHolder.cardLayout.setOnClickListener(new DialogClickListener(item, this));
            videoViewHolder.menuIcon.setOnClickListener(new ActionClickListener(this, item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ParamChecks.checkParameter(parent, "parent");
        // viewType is not used, because every row shares one layout.
        return new VideoViewHolder(parent);
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE_ITEM = 0;
        public final ImageView menuIcon;
        public final ImageView thumbnail;
        public final ImageView statusIcon;
        public final TextView sizeText;
        public final TextView nameText;
        public final CardView cardLayout;

        public VideoViewHolder(ViewGroup parent) {
            // attachToRoot is false, so the parent's layout params apply but the view is not added
            // to the parent; RecyclerView attaches it itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item_layout, parent, false));
        }

        private VideoViewHolder(View it) {
            super(it);
            // Views are looked up once per holder and reused on every later bind.
            this.menuIcon = (ImageView) it.findViewById(R.id.item_menu_icon);
            this.thumbnail = (ImageView) it.findViewById(R.id.video_icon);
            this.statusIcon = (ImageView) it.findViewById(R.id.download_status_icon);
            this.sizeText = (TextView) it.findViewById(R.id.size_text);
            this.nameText = (TextView) it.findViewById(R.id.video_name);
            this.cardLayout = (CardView) it.findViewById(R.id.item_layout);
        }
    }
}
