package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for Play Services' binder stub base: a local binder that answers for its descriptor. */
public abstract class DescriptorBinder extends Binder implements IInterface {
    protected DescriptorBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
