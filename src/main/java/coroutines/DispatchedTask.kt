package coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job

import exceptions.handleCoroutineException
import extensions.isCancellableMode
import internals.restoreThreadContext
import internals.updateThreadContext
import scheduling.Task

/**
 * A task that resumes its delegate continuation when it is run.
 *
 * @param resumeMode The [resume][DispatchedTask] mode.
 */
internal abstract class DispatchedTask<in T>(@JvmField public var resumeMode: Int) : Task() {
    internal abstract fun getDelegate(): Continuation<T>

    /**
     * Returns the state to resume the delegate with.
     */
    internal abstract fun takeState(): Any?

    internal open fun <T> getSuccessfulResult(state: Any?): T = state as T

    /**
     * Resumes the delegate continuation with the taken state, or with a cancellation
     * if the job of its context is no longer active.
     */
    final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            // The cast assumes the delegate is a DispatchedContinuation. Any other type throws,
            // and the throwable is reported below as a fatal exception.
            val delegate = this.getDelegate() as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val context = continuation.context
            val state = this.takeState() // NOTE: Must take state in any case, even if cancelled
            val oldValue = updateThreadContext(context, delegate.countOrElement)
            try {
                val exception = (state as? CompletedExceptionally)?.cause
                /*
                 * An exception the continuation was resumed with takes precedence over cancellation.
                 */
                val job = if (this.resumeMode.isCancellableMode) context[Job] else null
                // Cancellation replaces the state only in cancellable mode, only when the job is
                // inactive, and only when no exception was already delivered.
                val result: Result<T> = if (exception == null && job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    // The subclass gets the taken state before it is dropped in favour of the
                    // cancellation.
                    this.onRestore(state, cause)
                    Result.failure(cause)
                } else if (exception == null) {
                    Result.success(this.getSuccessfulResult(state))
                } else {
                    Result.failure(exception)
                }
                continuation.resumeWith(result)
            } finally {
                // The thread context is restored even when resumeWith throws.
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // Any throwable from the steps above is held back so that afterTask still runs first.
            fatalException = e
        } finally {
            // afterTask always runs. Its failure is captured rather than thrown, so that it and an
            // earlier failure are reported together.
            var result = runCatching(taskContext::afterTask)
            this.handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    /**
     * Called when the job was cancelled before the state could be delivered.
     */
    open fun onRestore(state: Any?, cause: Throwable?) {
    }

    /**
     * Reports a fatal exception from [run] or from the task context
     * to the exception handling of the delegate's context.
     *
     * @param exception the exception thrown while running the task
     * @param finallyException the exception thrown after the task
     */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        // When both steps failed, the afterTask failure is attached to the first one and not lost.
        if (exception !== null && finallyException !== null) exception.addSuppressed(finallyException)
        // This is never null here, because the early return handled the case where both are null.
        val cause = exception ?: finallyException
        val reason = InternalFailure(
            "Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident " +
                    "to maintainers", cause!!
        )
        this.getDelegate().context.handleCoroutineException(reason)
    }
}
