/*
 * Binder-style callback interface reporting playback lifecycle events, int state changes, and
 * incoming DataPacket objects to a listener.
 */
package melvirio;

import android.os.IInterface;

public interface PlaybackStateListener extends IInterface {
    void onComplete();

    void onDataReceived(DataPacket dataPacket);

    void onPause();

    void onRelease();

    void onResume();

    void onStart();

    void onStateChanged(int i);

    void onStop();
}
