// Stand-in for Firebase's Deferred: a value that may arrive later, handed to its handlers.
package deferred

interface DeferredValue {
    fun interface Handler {
        fun handle(provider: ValueProvider)
    }
}

fun interface ValueProvider {
    fun get(): Any?
}
