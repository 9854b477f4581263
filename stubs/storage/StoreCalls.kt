// Stand-in for the transport event store's deferred query and update steps.
package storage

fun interface StoreQuery {
    fun execute(): Any?
}

fun interface StoreUpdate {
    fun apply(): Any?
}
