package scheduling;

import android.app.Dialog;
import android.view.View;

import events.VideoInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import storage.EventDatabase;

/**
 * As a click listener it runs its callback and dismisses its dialog. Its store and scheduler serve
 * the work that reschedules every active context (CallbackAdapter kind 5).
 */
public final class HdWatchClickListener implements View.OnClickListener {
    public interface Scheduler {
        void schedule(VideoInfo info, int attempt);
    }

    public final Function0<Unit> callback;
    public final Dialog dialog;
    public final EventDatabase store;
    public final Scheduler scheduler;

    public HdWatchClickListener(Function0<Unit> callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
        this.store = null;
        this.scheduler = null;
    }

    public HdWatchClickListener(EventDatabase store, Scheduler scheduler) {
        this.callback = null;
        this.dialog = null;
        this.store = store;
        this.scheduler = scheduler;
    }

    @Override
    public void onClick(View view) {
        callback.invoke();
        dialog.dismiss();
    }
}
