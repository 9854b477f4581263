// Stand-ins for the ad SDK's flags and its debug-logging state.
package adsinternal

class Flag(@Volatile private var current: Any) {
    fun value(): Any = current

    fun set(value: Any) {
        current = value
    }
}

object AdFlags {
    @JvmField val debugLogging = Flag(false)
}

object DebugLogState {
    @JvmField val lock = Any()
    @JvmField var enabled = false
}
