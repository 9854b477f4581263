// Stand-in for Crashlytics' report model: a thread and its stack frames.
package report

class Frame(
    @JvmField val pc: Long,
    @JvmField val symbol: String?,
    @JvmField val file: String?,
    @JvmField val offset: Long,
    @JvmField val importance: Int
)

class FrameList(@JvmField val frames: List<*>)

class ThreadInfo(@JvmField val name: String, @JvmField val importance: Int, @JvmField val frames: FrameList, @JvmField val extra: Any?)
