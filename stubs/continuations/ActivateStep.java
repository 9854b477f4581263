package continuations;

import async.AsyncResult;
import async.AsyncResults;
import async.SuccessStep;
import remotesettings.RemoteSettings;
import settingsdata.ConfigSnapshot;

/**
 * Stand-in for Remote Config's activation: the fetched values become the active ones unless
 * nothing was fetched or they are already active. Its result tells whether anything changed.
 */
public final class ActivateStep implements SuccessStep {
    private final RemoteSettings settings;
    private final AsyncResult<ConfigSnapshot> fetched, active;

    public ActivateStep(RemoteSettings settings, AsyncResult<ConfigSnapshot> fetched, AsyncResult<ConfigSnapshot> active) {
        this.settings = settings;
        this.fetched = fetched;
        this.active = active;
    }

    @Override
    public AsyncResult then(Object ignored) {
        ConfigSnapshot next = fetched.isSuccessful() ? fetched.getResult() : null;
        ConfigSnapshot current = active.isSuccessful() ? active.getResult() : null;
        if (next == null || (current != null && current.fetchTime >= next.fetchTime)) {
            return AsyncResults.forResult(false);
        }
        settings.secondaryCache.put(next);
        return AsyncResults.forResult(true);
    }
}
