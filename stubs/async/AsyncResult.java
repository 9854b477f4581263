package async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.ResultContinuation;

/**
 * Stand-in for Play Services' Task: a result or an exception that arrives once, with listeners
 * and continuations that run after it.
 */
public class AsyncResult<T> {
    public interface OnComplete<T> {
        void onComplete(AsyncResult<T> result);
    }

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns null while the task is incomplete or has failed, where Play Services' getResult
     * throws instead.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception error) {
        finish(null, error);
    }

    private void finish(T value, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) r.run();
    }

    private void whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        r.run();
    }

    /**
     * The listener runs on the thread that completes the task, or at once on the caller's thread
     * if it is already done, whereas Play Services runs a listener added without an executor on
     * the main thread.
     */
    public AsyncResult<T> addOnCompleteListener(OnComplete<T> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    /** Runs the step with the result once this succeeds; a failure passes straight on. */
    public <R> AsyncResult<R> chain(Executor executor, SuccessStep step) {
        AsyncResult<R> next = new AsyncResult<>();
        whenComplete(() -> executor.execute(() -> {
            if (!isSuccessful()) {
                next.setException(getException());
                return;
            }
            try {
                AsyncResult<R> inner = step.then(getResult());
                inner.whenComplete(() -> next.finish(inner.getResult(), inner.getException()));
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next;
    }

    /** Runs the continuation with this task once it completes either way. */
    @SuppressWarnings("unchecked")
    public <R> AsyncResult<R> continueWith(Executor executor, ResultContinuation continuation) {
        AsyncResult<R> next = new AsyncResult<>();
        whenComplete(() -> executor.execute(() -> {
            try {
                next.setResult((R) continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next;
    }
}
