/*
 * Mutable per-stream record tied to one DataSource: sample buffers and track formats in
 * SparseArrays keyed by int, plus timing fields, a sample count, and ended and initialized flags.
 */
package melvirio;

import android.util.SparseArray;

import media.TrackFormat;

public final class StreamState {
    public final SparseArray<SampleBuffer> buffers;
    public int sampleCount;
    public final SparseArray<TrackFormat> formats;
    public final DataSource source;
    public long startTimeUs;
    public long endTimeUs;
    public long lastTimeUs;
    public long durationUs;
    public boolean hasEnded;
    public boolean initialized;

    public StreamState(DataSource source) {
        this.source = source;
        this.buffers = new SparseArray<>();
        this.formats = new SparseArray<>();
        this.initialized = false;
    }
}
