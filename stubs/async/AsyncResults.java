/*
 * Results made here come ready or from an executor; whenAllDone finishes with null, where Play
 * Services' whenAllComplete finishes with the list of the tasks.
 */
package async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Play Services' Tasks helpers. */
public final class AsyncResults {
    public static <T> AsyncResult<T> forResult(T value) {
        AsyncResult<T> result = new AsyncResult<>();
        result.setResult(value);
        return result;
    }

    public static <T> AsyncResult<T> call(Executor executor, Callable<T> callable) {
        AsyncResult<T> result = new AsyncResult<>();
        executor.execute(() -> {
            try {
                result.setResult(callable.call());
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result;
    }

    /** Completes, successfully, once every task has completed either way. */
    public static AsyncResult<Void> whenAllDone(AsyncResult<?>... tasks) {
        AsyncResult<Void> all = new AsyncResult<>();
        AtomicInteger left = new AtomicInteger(tasks.length);
        if (tasks.length == 0) all.setResult(null);
        for (AsyncResult<?> task : tasks) {
            task.addOnCompleteListener(done -> {
                if (left.decrementAndGet() == 0) all.setResult(null);
            });
        }
        return all;
    }
}
