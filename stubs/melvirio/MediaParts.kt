// Stand-ins for the media player internals that StreamState and PlaybackStateListener name.
package melvirio

/** A chunk of data handed to a playback listener. */
class DataPacket(@JvmField val data: ByteArray)

/** The queued samples of one track. */
class SampleBuffer

/** Where a stream's bytes come from. */
interface DataSource
