// Stand-in for kotlinx.coroutines' exception routing: kotlinx's own handleCoroutineException.
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package exceptions

import kotlin.coroutines.CoroutineContext

fun CoroutineContext.handleCoroutineException(exception: Throwable) =
    kotlinx.coroutines.handleCoroutineException(this, exception)
