package melvirio;

import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for Play Services' binder proxy base: a remote binder and its interface descriptor. */
public class DescriptorProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int version;

    public DescriptorProxy(IBinder remote, String descriptor, int version) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.version = version;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
