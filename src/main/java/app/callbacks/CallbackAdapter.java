/*
 * Packs several unrelated callbacks into one class: each constructor stores its argument in target
 * and fixes a kind code, and every interface method casts target back according to that code.
 * compute serves the transaction work for store queries, store updates and the watch-scheduling
 * listener. onChanged serves LiveData observers on the two download fragments and the home screen.
 * then chains the loading of two settings caches, and handle installs a native component. Calling
 * a method whose branch does not match the kind fails with a ClassCastException, since no branch
 * checks the type before casting.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.ads.DownloadUtils;
import app.ads.NativeAdLoader;
import app.downloadlist.DownloadListFragment;
import app.locking.Transactor;

import async.AsyncResult;
import async.AsyncResults;
import async.SuccessStep;

import intrinsics.ParamChecks;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;
import com.example.newfacebookvideodownloader.ui.utilities.RemoteAdDetails;
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R;

import continuations.ActivateStep;

import crash.NativeComponent;
import crash.NativeComponentProxy;

import deferred.DeferredValue;
import deferred.ValueProvider;

import homeactions.NoOpAction;
import homeactions.SaveAlternateDownloadAction;
import homeactions.SaveDefaultDownloadAction;
import homeactions.SetPendingDownloadAction;

import java.util.Objects;

import remotesettings.RemoteSettings;

import requests.DownloadRequest;

import scheduling.HdWatchClickListener;

import settingsdata.ConfigSnapshot;

import storage.StoreQuery;
import storage.StoreUpdate;

import events.VideoInfo;

public final class CallbackAdapter implements
        Observer,
        Transactor.Work,
        DeferredValue.Handler,
        SuccessStep {

    /**
     * Holds the callback's owner; its real type is fixed by kind and recovered by a cast in each
     * method.
     */
    public final Object target;
    /**
     * Set once by the constructor; codes 0 to 5, 7 and 8 are used, and each switch reads it to
     * pick the cast.
     */
    public final int kind;

    /**
     * Each constructor pairs one owner type with one kind code, so the overload chosen at compile
     * time decides which branch runs later.
     */
    public CallbackAdapter(DownloadLinkFragment target) {
        this.kind = 0;
        this.target = target;
    }

    public CallbackAdapter(DownloadListFragment target) {
        this.kind = 1;
        this.target = target;
    }

    public CallbackAdapter(HomeFragment target) {
        this.kind = 2;
        this.target = target;
    }

    public CallbackAdapter(StoreQuery target) {
        this.kind = 3;
        this.target = target;
    }

    public CallbackAdapter(StoreUpdate target) {
        this.kind = 4;
        this.target = target;
    }

    public CallbackAdapter(HdWatchClickListener target) {
        this.kind = 5;
        this.target = target;
    }

    public CallbackAdapter(NativeComponentProxy target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackAdapter(RemoteSettings target) {
        this.kind = 8;
        this.target = target;
    }

    /**
     * Kind 3 returns the query's result and kind 4 returns the update's result. Any other kind is
     * treated as the watch listener and returns null.
     */
    @Override
    public Object compute() {
        switch (kind) {
            case 3: return ((StoreQuery) target).execute();
            case 4: return ((StoreUpdate) target).apply();
            default: {
                HdWatchClickListener l = (HdWatchClickListener) target;
                // Each video from loadActive is passed to the scheduler with the argument 1, one
                // call per video in the order the store returns them.
                for (VideoInfo v : l.store.loadActive()) {
                    l.scheduler.schedule(v, 1);
                }
                return null;
            }
        }
    }

    /**
     * Kinds 0 and 1 expect RemoteAdDetails. Every other kind is taken as HomeFragment receiving
     * DownloadRequest.
     */
    @Override
    public void onChanged(Object arg) {
        switch (kind) {
            case 0: {
                Fragment fragment = (DownloadLinkFragment)target;
                RemoteAdDetails details = (RemoteAdDetails)arg;
                // Nothing is loaded when the remote details say the ad is not to be shown.
                if (details.getShow()) {
                    View inflated = fragment.getView();
                    View containerLayout = null;
                    // getView is null before the fragment's view exists or after it is destroyed,
                    // and then the loader receives a null container.
                    if (inflated != null) {
                        containerLayout = inflated.findViewById(R.id.download_link_main_layout);
                    }
                    // Two ad unit ids from string resources go to the loader together with the
                    // priority taken from the remote details.
                    String id1 = fragment.getString(R.string.admob_download_screen_native);
                    String id2 = fragment.getString(R.string.fb_download_screen_native);
                    // The companion call; the position argument is not read by the loader.
                    NativeAdLoader.Companion.loadByPriority(new NativeAdLoader(containerLayout, id1, id2), details.getPriority(), 2, R.layout.native_layout_facebook, null, 8);
                }
                break;
            }
            case 1: {
                // Same flow as kind 0, but with the download list layout, its own two ids and the
                // list native layout.
                Fragment fragment = (DownloadListFragment)target;
                RemoteAdDetails details = (RemoteAdDetails)arg;
                if (details.getShow()) {
                    View inflated = fragment.getView();
                    View containerLayout = null;
                    if (inflated != null) {
                        containerLayout = inflated.findViewById(R.id.download_list_layout);
                    }
                    String id1 = fragment.getString(R.string.admob_download_list_native);
                    String id2 = fragment.getString(R.string.fb_download_list_native);
                    NativeAdLoader.Companion.loadByPriority(new NativeAdLoader(containerLayout, id1, id2), details.getPriority(), 2, R.layout.list_native_layout_facebook, null, 8);
                }
                break;
            }
            default: {
                // Any kind other than 0 and 1 lands here, though only kind 2 is built with a
                // HomeFragment.
                HomeFragment hf = (HomeFragment)target;
                DownloadRequest result = (DownloadRequest)arg;
                Log.e("showInstructionDialog", ParamChecks.concat("observer ", result));
                String alternate = result.alternateUrl;
                // A pending download is offered only when alternateUrl is non-null and non-empty.
                // An empty alternateUrl with a null defaultUrl still reaches the else branch
                // below, because the two URLs are not both null, but pendingDownload is false
                // there.
                boolean pendingDownload = (alternate != null && !ParamChecks.equal(alternate, ""));
                // With neither URL present no download dialog opens: the checking dialog is
                // dismissed, and a Private Link toast appears only when isIdle was true.
                if (result.defaultUrl == null && result.alternateUrl == null) {
                    Dialog d = hf.urlCheckingDialog;
                    if (d != null) {
                        d.dismiss();
                    }
                    if (!hf.isIdle) {
                        hf.isIdle = false;
                    } else {
                        Toast.makeText(hf.getContext(), "Private Link", Toast.LENGTH_SHORT).show();
                        d = hf.urlCheckingDialog;
                        if (d != null) {
                            d.dismiss();
                        }
                    }
                } else {
                    // With at least one URL, isIdle is cleared and the checking dialog is closed
                    // before the choice dialog opens.
                    hf.isIdle = false;
                    Dialog d2 = hf.urlCheckingDialog;
                    if (d2 != null) {
                        d2.dismiss();
                    }
                    // This runs before the try block, so a missing view model throws
                    // NullPointerException that the catch below does not see.
                    Objects.requireNonNull(hf.getViewModel());
                    try {
                        Context c = hf.getContext();
                        // getContext is null when the fragment is detached; break then leaves the
                        // switch without showing anything.
                        if (c == null) break;
                        // The save and pending actions each capture both the request and the
                        // fragment. Any exception thrown while the dialog is built is caught and
                        // dropped.
                        DownloadUtils.showDownloadDialog(
                                c,
                                pendingDownload,
                                new SaveDefaultDownloadAction(result, hf),
                                new SaveAlternateDownloadAction(result, hf),
                                NoOpAction.INSTANCE,
                                new SetPendingDownloadAction(result, hf)
                        );
                    } catch (Exception exception) {

                    }
                }
            }
        }
    }

    /**
     * The incoming value is ignored. Both caches start loading at once, and ActivateStep, given
     * both results, is chained on the settings executor after whenAllDone over the two loads.
     */
    @Override
    public AsyncResult then(Object arg) {
        RemoteSettings self = (RemoteSettings)target;
        AsyncResult<ConfigSnapshot> primary = self.primaryCache.load();
        AsyncResult<ConfigSnapshot> secondary = self.secondaryCache.load();
        return AsyncResults.whenAllDone(primary, secondary)
                .chain(self.executor, new ActivateStep(self, primary, secondary));
    }

    /**
     * Only valid for kind 7. The message is written only when debug logging is enabled for the
     * tag.
     */
    @Override
    public void handle(ValueProvider task) {
        NativeComponentProxy crashlytics = (NativeComponentProxy)target;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The provider's value is read only after the log check, and a value that is not a
        // NativeComponent fails the cast.
        crashlytics.component.set((NativeComponent) task.get());
    }
}
