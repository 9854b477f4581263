package coroutines

import kotlinx.coroutines.Job

/**
 * A node bound to [job] that can take itself out of the job's state.
 */
internal abstract class JobNode<J : Job>(@JvmField val job: J) : CoroutineNodeBase(), JobNodeListener, JobNodeState {

    override fun isActive(): Boolean = true

    override fun getList(): NodeList? = null

    override fun remove() {
        val jobSupport = this.job as JobSupport
        while (true) {
            val state = jobSupport.state
            if (state !is JobNode<*>) {
                // the node sits in a list held by the state
                if (state is JobNodeState && state.getList() != null) {
                    this.unlink()
                }
                return
            }
            // Another node now holds the state by itself, so this node is already out of it.
            if (state !== this) return
            // This node is the entire state, so swap it back to EMPTY. A failed compare-and-set
            // means the state changed in between, so reread it and decide again.
            if (JobSupport.stateUpdater.compareAndSet(jobSupport, state, JobState.EMPTY)) return
        }
    }
}
