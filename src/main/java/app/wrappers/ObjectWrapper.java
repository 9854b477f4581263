/*
 * Declares a binder interface tied to the IObjectWrapper descriptor, with a Stub that converts an
 * IBinder into an ObjectWrapper. asInterface returns null for a null binder. It returns the local
 * object when the binder is in this process and already implements the interface, and otherwise
 * wraps the binder in an ObjectWrapperProxy.
 */
package app.wrappers;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import ipc.DescriptorBinder;

public interface ObjectWrapper extends IInterface
{
    public static abstract class Stub extends DescriptorBinder implements ObjectWrapper
    {
        public Stub() {
            // Passes the same descriptor string that asInterface queries and that
            // ObjectWrapperProxy uses.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        @RecentlyNonNull
        public static ObjectWrapper asInterface(@RecentlyNonNull final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper)queryLocalInterface;
            }
            return new ObjectWrapperProxy(binder);
        }
    }
}
