@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-ins for the kotlinx.coroutines internals that the copies in coroutines/ extend and
// call: the continuation a task resumes, the completion states, the job's state slot and the
// node list that JobNode leaves.
package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.threadContextElements
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation

internal class DispatchedContinuation<T>(
    @JvmField val continuation: Continuation<T>,
    @JvmField val countOrElement: Any? = threadContextElements(continuation.context)
) : Continuation<T> by continuation

internal open class CompletedExceptionally(@JvmField val cause: Throwable)

internal class InternalFailure(message: String, cause: Throwable) : Error(message, cause)

internal abstract class CoroutineDispatcherBase : CoroutineDispatcher()

internal interface JobNodeState {
    fun isActive(): Boolean
    fun getList(): NodeList?
}

internal interface JobNodeListener {
    fun remove()
}

/** A doubly linked list node; a node unlinks itself from the list it is in. */
internal open class CoroutineNodeBase {
    @JvmField var prev: CoroutineNodeBase = this
    @JvmField var next: CoroutineNodeBase = this

    fun addLast(node: CoroutineNodeBase) {
        node.prev = prev
        node.next = this
        prev.next = node
        prev = node
    }

    fun unlink() {
        prev.next = next
        next.prev = prev
        prev = this
        next = this
    }
}

/** The list of nodes a job holds once it has more than one. */
internal class NodeList : CoroutineNodeBase(), JobNodeState {
    override fun isActive() = true
    override fun getList() = this
}

internal object JobState {
    @JvmField val EMPTY = Any()
}

/** A job with the state slot that its nodes swap. */
internal open class JobSupport(private val delegate: Job = Job()) : Job by delegate {
    @Volatile @JvmField var state: Any? = JobState.EMPTY

    companion object {
        @JvmField val stateUpdater: AtomicReferenceFieldUpdater<JobSupport, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport::class.java, Any::class.java, "state")
    }
}
