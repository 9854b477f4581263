// Stand-in for kotlinx.coroutines' scheduler task: a runnable with the context it runs in.
package scheduling

interface TaskContext {
    fun afterTask()
}

abstract class Task : Runnable {
    @JvmField var taskContext: TaskContext = object : TaskContext {
        override fun afterTask() {}
    }
}
