/*
 * Wraps a remote IBinder as an ObjectWrapper under the IObjectWrapper descriptor; Stub.asInterface
 * falls back to it.
 */
package app.wrappers;

import android.os.IBinder;

import melvirio.DescriptorProxy;

public final class ObjectWrapperProxy extends DescriptorProxy implements ObjectWrapper
{
    public ObjectWrapperProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper", 1);
    }
}
