/*
 * Saves a new display name for one download row. It writes the entered text as the item's author
 * through the view model's repository, keyed by the item's id.
 */
package app.downloadlist;

import android.util.Log;

import data.DownloadRepository;

import app.download.entity.DownloadItem;

import intrinsics.ParamChecks;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import viewmodel.VideoSource;

public final class RenameAction extends Lambda implements Function1 {
    public final DownloadListFragment fragment;
    public final DownloadItem item;

    public RenameAction(DownloadListFragment fragment, DownloadItem item) {
        super(1);
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public Object invoke(Object obj) {
        // Input that is not a String fails the cast, and null fails the parameter check, both
        // before the database is touched.
        String name = (String) obj;
        ParamChecks.checkParameter(name, "name");
        Log.e("bottomSheet", "rename clicked");
        DownloadListFragment owner = this.fragment;
        VideoSource viewModel = owner.getViewModel();
        DownloadItem target = this.item;
        // A null item passes a null id to updateAuthor rather than failing here.
        Integer itemId = target == null ? null : target.id;
        Objects.requireNonNull(viewModel);
        DownloadRepository repository = viewModel.repository;
        Objects.requireNonNull(repository);
        repository.dao.updateAuthor(name, itemId);
        // Returns Unit because callers only need the database update.
        return Unit.INSTANCE;
    }
}
