/*
 * Standalone helpers with no shared state of their own: thin wrappers over coroutine builders, an
 * ad debug-logging gate, typed Bundle read and write, a call retried under a cleared Binder
 * identity, and channel cancellation. The suppression lets the file use internal
 * kotlinx.coroutines declarations such as ScopeCoroutine and startUndispatchedOrReturn.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package app.coroutine

import adsdebug.AdDebugLogUpdater
import adsinternal.AdFlags
import adsinternal.DebugLogState
import adsutil.AdLog
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.provider.Settings
import com.google.android.gms.internal.ads.FutureLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import measurement.IdentityCall
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Coroutine, bundle and ad debug logging helper functions.
 */

public fun CoroutineScope.startCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job =
    launch(context, start, block)

/**
 * Two gates must both be open: the AdFlags debugLogging flag and the device's developer-options
 * setting. Only then, and only if DebugLogState is not already enabled, does it run the updater;
 * for example, flag true with the setting at 0 returns without any update.
 */
fun updateDebugLogging(context: Context) {
    var debuggable = AdFlags.debugLogging.value() as Boolean

    if (debuggable) {
        try {
          // The default of 0 makes a missing setting count as developer options being off.
          debuggable = Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
        } catch (e: Exception) {
           AdLog.warn("Fail to determine debug setting.", e)
          debuggable = false
        }
    }

    if (!debuggable) {
        return
    }

    var enabled = false

    // The flag is copied out under DebugLogState's lock, so the update below runs outside the
    // lock.
    synchronized(DebugLogState.lock) {
        enabled = DebugLogState.enabled
    }


    if (!enabled) {
        val update = AdDebugLogUpdater(context).updateEnablement()
        AdLog.info("Updating ad debug logging enablement.")
        // The result of updateEnablement is handed to FutureLogger.logFailure together with a
        // label naming its source.
        FutureLogger.logFailure(update, "AdDebugLogUpdater.updateEnablement")
    }
}

/**
 * Suspends until block finishes in the given context and returns its result.
 */
public suspend fun <T> withCoroutineContext(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T = withContext(context, block)

/**
 * Precondition helper: false.checkArgument() throws an IllegalArgumentException with no message,
 * and true does nothing.
 */
fun Boolean.checkArgument() {
    if (!this) throw IllegalArgumentException()
}

/**
 * Runs [block] with [receiver] in this scope coroutine without dispatching and returns
 * its result, or COROUTINE_SUSPENDED when it suspended.
 */
fun <T, R> ScopeCoroutine<T>.runWithContinuation(receiver: R, block: suspend R.() -> T): Any? =
    startUndispatchedOrReturn(receiver, block)

/**
 * A missing key or null value gives default, and a value of the wrong type throws. clazz must be
 * the boxed class, such as java.lang.Long rather than primitive long, because stored values are
 * objects; for example, a Long value read with String::class.java fails with expected
 * [java.lang.String] but was [java.lang.Long].
 */
public fun <T> Bundle.getBundleValueOrDefault(
    key: String,
    clazz: Class<T>,
    default: T
): T {
    return this[key]?.let {
        if (!clazz.isAssignableFrom(it.javaClass)) {
            throw IllegalStateException(
                java.lang.String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    key, clazz.canonicalName, it.javaClass.canonicalName
                )
            )
        }
        // The isAssignableFrom check above has already confirmed the type, so this unchecked cast
        // matches it.
        it as T
    } ?: default
}

/**
 * The first call runs under the current identity, and any exception other than SecurityException
 * propagates from it unchanged. A failure from the second attempt also propagates to the caller.
 */
fun <V> callWithCallingIdentity(call: IdentityCall<V>): V {
    return try {
        call.call()
    } catch (e: SecurityException) {
        // On a security exception, clear the caller's identity and run the call again.
        val identity = Binder.clearCallingIdentity()
        try {
            call.call()
        } finally {
            // Runs in finally so that the thread's identity is restored even when the retry
            // throws.
            Binder.restoreCallingIdentity(identity)
        }
    }
}

/**
 * The key is always "value": Double and Long get typed entries, and anything else, Int and Float
 * included, is stored as its toString. For example, 5 becomes the string "5", while 5L stays a
 * long.
 */
fun Bundle.putBundleValue(value: Any) {
    when (value) {
        is Double -> putDouble("value", value)
        is Long -> putLong("value", value)
        else -> putString("value", value.toString())
    }
}

/**
 * A null cause gives a plain cancel, and a CancellationException is passed through unchanged. Any
 * other throwable is wrapped: an IOException, for example, becomes a CancellationException with
 * the message "Channel was consumed, consumer had failed" and the IOException as its cause.
 */
public fun ReceiveChannel<*>.cancelConsumer(e: Throwable?) {
    cancel(e?.let {
        it as? CancellationException
            ?: CancellationException("Channel was consumed, consumer had failed").apply {
                initCause(e)
            }
    })
}
