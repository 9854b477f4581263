// Stand-in for the ad SDK's signals parcel, read like the other ad-request parcels.
package com.google.android.gms.internal.ads

import android.os.Parcel
import melvirio.SafeParcelObject
import melvirio.safeParcelCreator

class SignalsParcel(parcel: Parcel) : SafeParcelObject(parcel) {
    companion object { @JvmField val CREATOR = safeParcelCreator(::SignalsParcel) }
}
