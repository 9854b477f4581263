/*
 * Tests the coroutine machinery and the app's coroutine helpers directly, under the plain
 * Application instead of the app's. The suppression lets the test reach internal members of these
 * packages. StateTask is a minimal dispatched task that hands a fixed state to a continuation
 * which records each result, and the task and event-loop tests are built on it. The other tests
 * call single helpers, such as flow emission, bundle access, calling identity, channel cancel and
 * debug logging, and check their results, order or error messages.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app

import adsinternal.AdFlags
import adsinternal.DebugLogState
import android.os.Bundle
import android.provider.Settings
import app.coroutine.callWithCallingIdentity
import app.coroutine.cancelConsumer
import app.coroutine.checkArgument
import app.coroutine.getBundleValueOrDefault
import app.coroutine.putBundleValue
import app.coroutine.runWithContinuation
import app.coroutine.startCoroutine
import app.coroutine.updateDebugLogging
import app.coroutine.withCoroutineContext
import app.flow.UndispatchedContextCollector
import coroutines.CompletedExceptionally
import coroutines.DispatchedContinuation
import coroutines.DispatchedTask
import coroutines.EventLoop
import coroutines.InternalFailure
import coroutines.JobNode
import coroutines.JobState
import coroutines.JobSupport
import coroutines.NodeList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.FlowCollector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import scheduling.TaskContext
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The coroutine helpers and the coroutine machinery. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoroutineTest {
    /**
     * Gives takeState a fixed state and keeps whatever onRestore receives, so a test can tell a
     * delivered state from one handed back.
     */
    private class StateTask<T>(private val continuation: Continuation<T>, private val state: Any?) : DispatchedTask<T>(1) {
        var restored: Any? = null
        /**
         * A new DispatchedContinuation wraps the recorder on each call.
         */
        override fun getDelegate(): Continuation<T> = DispatchedContinuation(continuation)
        override fun takeState() = state
        override fun onRestore(state: Any?, cause: Throwable?) { restored = state }
    }

    /**
     * Appends each Result it is resumed with, so tests can read both the order and the outcome of
     * resumptions.
     */
    private fun <T> recorder(context: CoroutineContext, into: MutableList<Result<T>>) = Continuation<T>(context) { into += it }

    @Test
    fun dispatchedTaskResumesWithItsStateOrTheCancellation() {
        val results = mutableListOf<Result<String>>()
        // The context has no Job, so the state is delivered as a success.
        StateTask(recorder(EmptyCoroutineContext, results), "value").run()
        val cancelled = Job().apply { cancel() }
        // The context's job is already cancelled, so the continuation gets a CancellationException
        // and the undelivered state goes to onRestore.
        val task = StateTask(recorder(cancelled, results), "dropped")
        task.run()
        val failure = IllegalStateException("failed")
        // A CompletedExceptionally state resumes with its own failure, not with a cancellation,
        // even under a cancelled job.
        StateTask(recorder(cancelled, results), CompletedExceptionally(failure)).run()
        assertEquals("value", results[0].getOrThrow())
        assertTrue(results[1].exceptionOrNull() is CancellationException)
        assertEquals("dropped", task.restored)
        assertSame(failure, results[2].exceptionOrNull())
    }

    @Test
    fun dispatchedTaskReportsAFatalFailureWithTheAfterTaskOne() {
        var reported: Throwable? = null
        val context = CoroutineExceptionHandler { _, e -> reported = e }
        // The resume throws and afterTask also throws; both must reach the handler as one
        // InternalFailure, whose cause is the resume error with the afterTask error suppressed on
        // it.
        val task = StateTask(Continuation<String>(context) { throw IllegalStateException("resume") }, "value")
        task.taskContext = object : TaskContext { override fun afterTask() = throw IllegalArgumentException("after") }
        task.run()
        assertTrue(reported is InternalFailure)
        assertEquals("resume", reported!!.cause!!.message)
        assertEquals("after", reported!!.cause!!.suppressed.single().message)
    }

    @Test
    fun eventLoopRunsTasksInOrderAcrossTheWrapAndShutsDownAfterTheLastUse() {
        var shutDown = false
        val loop = object : EventLoop() {
            override fun dispatch(context: CoroutineContext, block: Runnable) = Unit
            override fun shutdown() { shutDown = true }
        }
        val ran = mutableListOf<Result<Int>>()
        fun add(range: IntRange) = range.forEach { loop.enqueue(StateTask(recorder(EmptyCoroutineContext, ran), it)) }
        // Running 8 of the first 10 tasks before enqueueing 20 more makes the queue grow while its
        // head is partway in; the results must still come out 0 to 29 in order.
        add(0 until 10)
        repeat(8) { loop.processNextEvent() }
        add(10 until 30)
        // The loop drains until processNextEvent reports that no work is left.
        while (loop.processNextEvent()) Unit
        assertEquals((0 until 30).toList(), ran.map { it.getOrThrow() })

        // An unconfined use marks the unconfined loop active; releasing it alone does not shut the
        // loop down.
        loop.incrementUseCount(true)
        assertTrue(loop.isUnconfinedLoopActive)
        loop.decrementUseCount(true)
        assertFalse(shutDown)
        // Two shared uses need two releases: the first release leaves the loop running, and only
        // the last one calls shutdown.
        loop.incrementUseCount(false)
        loop.incrementUseCount(false)
        loop.decrementUseCount(false)
        assertFalse(shutDown)
        loop.decrementUseCount(false)
        assertTrue(shutDown)
    }

    @Test
    fun jobNodeLeavesTheJobStateOrItsList() {
        val job = JobSupport()
        val node = object : JobNode<JobSupport>(job) {}
        // The node is the job's whole state, so removing it resets the state to EMPTY.
        job.state = node
        node.remove()
        assertSame(JobState.EMPTY, job.state)
        val list = NodeList()
        val listed = object : JobNode<JobSupport>(job) {}
        list.addLast(listed)
        job.state = list
        // Here the node sits in a list, so removing it unlinks it, and the empty list's next
        // points back to itself.
        listed.remove()
        assertSame(list, list.next)
    }

    @Test
    fun undispatchedCollectorEmitsInItsContext() = runBlocking {
        val seen = mutableListOf<String?>()
        // emit runs the downstream collector in the collector's own context, so the collected
        // value sees the name "inner".
        UndispatchedContextCollector(FlowCollector<Int> { seen += "$it ${currentCoroutineContext()[CoroutineName]?.name}" }, CoroutineName("inner")).emit(1)
        assertEquals(listOf("1 inner"), seen)
    }

    @Test
    fun helpersStartRunAndSwitchContexts() = runBlocking {
        var ran = false
        // join waits until the launched block has run before ran is checked.
        GlobalScope.startCoroutine { ran = true }.join()
        assertTrue(ran)
        assertEquals("ctx", withCoroutineContext(CoroutineName("ctx")) { coroutineContext[CoroutineName]!!.name })
        assertThrows(IllegalArgumentException::class.java) { false.checkArgument() }
        true.checkArgument()
        // Takes the current continuation unintercepted to build a ScopeCoroutine;
        // runWithContinuation runs the block with "r" as its receiver and returns the block's
        // value.
        val result = suspendCoroutineUninterceptedOrReturn<String> { uCont ->
            ScopeCoroutine(uCont.context, uCont).runWithContinuation("r") { "$this!" }
        }
        assertEquals("r!", result)
    }

    @Test
    fun cancelConsumerWrapsOtherFailures() {
        val channel = Channel<Int>()
        // Cancelling with a failure that is not a cancellation makes receive throw
        // CancellationException with a fixed message and the original failure as its cause.
        channel.cancelConsumer(IllegalStateException("boom"))
        val error = assertThrows(CancellationException::class.java) { runBlocking { channel.receive() } }
        assertEquals("Channel was consumed, consumer had failed", error.message)
        assertEquals("boom", error.cause!!.message)
    }

    @Test
    fun bundleValuesKeepTheirTypesAndAWrongTypeFails() {
        val bundle = Bundle().apply { putLong("n", 5L) }
        // A Long read as Number passes the type check, because Long is a Number.
        assertEquals(5L, bundle.getBundleValueOrDefault<Number>("n", Number::class.java, 0))
        assertEquals("d", bundle.getBundleValueOrDefault("missing", String::class.java, "d"))
        // Asking for a String where a Long is stored fails, and the message names the key, the
        // expected type and the actual type.
        val error = assertThrows(IllegalStateException::class.java) { bundle.getBundleValueOrDefault("n", String::class.java, "d") }
        assertEquals("Invalid conditional user property field type. 'n' expected [java.lang.String] but was [java.lang.Long]", error.message)
        // An Int is stored as a string under "value", while a Double keeps its own type under the
        // same key.
        bundle.putBundleValue(7)
        assertEquals("7", bundle.getString("value"))
        bundle.putBundleValue(2.5)
        assertEquals(2.5, bundle.getDouble("value"), 0.0)
    }

    @Test
    fun callingIdentityIsClearedForARetryAfterASecurityException() {
        var calls = 0
        // The first call throws SecurityException and the retry returns 7, so there are exactly
        // two calls; any other exception propagates without a retry.
        assertEquals(7, callWithCallingIdentity { if (calls++ == 0) throw SecurityException() else 7 })
        assertEquals(2, calls)
        assertThrows(IllegalStateException::class.java) { callWithCallingIdentity<Int> { throw IllegalStateException() } }
    }

    @Test
    fun debugLoggingTurnsOnOnlyWithTheFlagAndDeveloperSettings() {
        val context = RuntimeEnvironment.getApplication()
        // Developer settings are on but the flag is off; the sleep gives an asynchronous update
        // time to act, so the false check means something.
        Settings.Global.putInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        updateDebugLogging(context)
        Thread.sleep(200)
        assertFalse(DebugLogState.enabled)
        AdFlags.debugLogging.set(true)
        try {
            updateDebugLogging(context)
            val end = System.currentTimeMillis() + 5000
            // With the flag set, the state may change on another thread, so it is polled for up to
            // 5 s.
            while (!DebugLogState.enabled && System.currentTimeMillis() < end) Thread.sleep(10)
            assertTrue(DebugLogState.enabled)
        } finally {
            AdFlags.debugLogging.set(false)
            DebugLogState.enabled = false
        }
    }
}
