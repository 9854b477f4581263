// Stand-in for kotlinx.coroutines' resume modes: 1 cancellable, 2 cancellable and reusable.
package extensions

val Int.isCancellableMode: Boolean
    get() = this == 1 || this == 2
