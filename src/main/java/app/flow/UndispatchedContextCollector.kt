/*
 * Reaches internal coroutines helpers, hence the suppressed visibility errors, to run each
 * downstream emit with a fixed context's elements set up on the current thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

// Emits to the downstream collector in the given context without dispatching
internal class UndispatchedContextCollector<T>(
    collector: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {
    /**
     * Computed once from the context at construction and reused for every emit.
     */
    private val threadContextElements: Any = threadContextElements(context)
    private val emitRef: suspend (T) -> Unit = collector::emit
    override suspend fun emit(value: T): Unit =
        withContextUndispatched(context, value, threadContextElements, emitRef)
}
