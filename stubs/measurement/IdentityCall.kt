// Stand-in for Play Services' call that may need the caller's identity cleared.
package measurement

fun interface IdentityCall<V> {
    fun call(): V
}
