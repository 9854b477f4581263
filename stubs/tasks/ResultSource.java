package tasks;

import async.AsyncResult;

/** Stand-in for Play Services' TaskCompletionSource: completes its task from outside. */
public final class ResultSource {
    public final AsyncResult<Object> task = new AsyncResult<>();

    public void setResult(Object value) {
        task.setResult(value);
    }

    public void setException(Exception error) {
        task.setException(error);
    }
}
