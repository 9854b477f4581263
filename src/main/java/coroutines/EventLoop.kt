package coroutines

import melvirio.ArrayQueue

internal abstract class EventLoop : CoroutineDispatcherBase() {
    @JvmField
    internal var useCount: Long = 0 // weighted count of uses that keep this loop active
    @JvmField
    var shouldShutdown: Boolean = false
    @JvmField
    internal var queue: ArrayQueue? = null
    /**
     * Runs the next queued task, if there is one.
     *
     * @return `true` if a task was run, `false` if there was nothing to run.
     */
    fun processNextEvent(): Boolean {
        val e = this.queue?.removeFirst() ?: return false
        (e as DispatchedTask<*>).run()
        return true
    }

    private fun ArrayQueue.removeFirst(): Any? {
        // Equal indices mean the queue is empty. addLast grows the array as soon as tail reaches
        // head, so equality never means full.
        if (this.head == this.tail) return null
        val r = this.array[this.head]
        this.array[this.head] = null
        // Masking wraps the index only if the array size is a power of two. For example, with size
        // 16, head 15 becomes 0.
        this.head = (this.head + 1) and (this.array.size - 1)
        return r
    }

    fun enqueue(task: DispatchedTask<*>) {
        var queue: ArrayQueue? = this.queue
        if (queue === null) {
            queue = ArrayQueue()
            this.queue = queue
        }
        queue.addLast(task)
    }
    private fun ArrayQueue.addLast(element: Any) {
        array[tail] = element
        tail = (tail + 1) and (array.size - 1)
        if (tail == head) grow()
    }

    /**
     * Decrements [useCount] and shuts the loop down once no uses remain.
     *
     * @param unconfined whether the released use was an unconfined one.
     * */
    fun decrementUseCount(unconfined: Boolean) {
        this.useCount -= this.unconfinedDelta(unconfined)
        // Shutdown happens only once the count drops to zero or below, and only if a
        // non-unconfined use ever set shouldShutdown.
        if (this.useCount > 0) return
        if (this.shouldShutdown) this.shutdown()
    }

    /**
     * Returns the amount one use adds to [useCount]; unconfined uses count in the upper 32 bits.
     *
     * @param unconfined whether the use is an unconfined one.
     * */
    fun unconfinedDelta(unconfined: Boolean): Long {
        // This is 1 shl 32, so the two kinds of use do not mix. For example, two unconfined uses
        // and one other use give 0x2_0000_0001.
        return if (unconfined) 4294967296L else 1L
    }

    /**
     * Increments [useCount].
     *
     * @param unconfined whether the added use is an unconfined one.
     * */
    fun incrementUseCount(unconfined: Boolean) {
        this.useCount += this.unconfinedDelta(unconfined)
        // Only non-unconfined uses arm the shutdown in decrementUseCount.
        if (!unconfined) this.shouldShutdown = true
    }

    /**
     * Whether at least one unconfined use is active.
     */
    val isUnconfinedLoopActive: Boolean
        get() = this.useCount >= this.unconfinedDelta(true)

    /**
     * Called from [decrementUseCount] once no uses remain.
     */
    open fun shutdown() {
    }
}
