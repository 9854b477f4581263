// Stand-ins for the media player internals that StreamState and PlaybackStateListener name.
package melvirio

/** A chunk of data handed to a playback listener. */
class DataPacket(@JvmField val data: ByteArray)

/** The queued samples of one track. */
class SampleBuffer

/** Where a stream's bytes come from. */
interface DataSource

/** Reads bits from a byte array between offset and limit. */
class BitReader(@JvmField val data: ByteArray, @JvmField var offset: Int, @JvmField var limit: Int, @JvmField var bitOffset: Int)
