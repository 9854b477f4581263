// Stand-in for Crashlytics' deferred native component and its report data.
package crash

import java.util.concurrent.atomic.AtomicReference

/** The native crash reporting component, once it is available. */
interface NativeComponent

class NativeComponentProxy {
    @JvmField val component = AtomicReference<NativeComponent>()
}

/** A report kept on disk: its session and its contents. */
class ReportData(@JvmField val sessionId: String, @JvmField val contents: String)
