package async;

/** Stand-in for Play Services' SuccessContinuation: the next task from a successful result. */
public interface SuccessStep {
    AsyncResult then(Object result) throws Exception;
}
