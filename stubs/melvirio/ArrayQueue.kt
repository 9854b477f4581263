// Stand-in for kotlinx.coroutines' ArrayQueue: a ring buffer whose size stays a power of two.
package melvirio

class ArrayQueue {
    @JvmField var array = arrayOfNulls<Any>(16)
    @JvmField var head = 0
    @JvmField var tail = 0

    /** Doubles the array, keeping the elements in order from index 0. */
    fun grow() {
        val size = array.size
        val bigger = arrayOfNulls<Any>(size shl 1)
        array.copyInto(bigger, 0, head, size)
        array.copyInto(bigger, size - head, 0, head)
        array = bigger
        head = 0
        tail = size
    }
}
