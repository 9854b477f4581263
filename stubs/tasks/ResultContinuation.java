package tasks;

import async.AsyncResult;

/** Stand-in for Play Services' Continuation: a value from a completed task. */
public interface ResultContinuation {
    Object then(AsyncResult task) throws Exception;
}
