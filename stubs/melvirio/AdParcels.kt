// Stand-ins for the ad-request safe-parcels that RequestParcelCreator reads: each reads one
// safe-parcel object and keeps the ids of the fields it held.
package melvirio

import android.os.Parcel
import android.os.Parcelable
import o5.b_2

abstract class SafeParcelObject(parcel: Parcel) : Parcelable {
    @JvmField val fieldIds: List<Int>

    /**
     * The Play Services ad parcels read each field they know into a member of their own; this loop
     * hands every field to p, which skips it undecoded.
     */
    init {
        val end = b_2.q(parcel)
        val ids = mutableListOf<Int>()
        while (parcel.dataPosition() < end) {
            val header = parcel.readInt()
            ids += header and 0xFFFF
            b_2.p(parcel, header)
        }
        b_2.i(parcel, end)
        fieldIds = ids
    }

    override fun describeContents() = 0

    /** Writes an empty object. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(b_2.OBJECT_HEADER)
}

inline fun <reified T> safeParcelCreator(crossinline read: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel) = read(source)
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}

class AdSizeParcel(parcel: Parcel) : SafeParcelObject(parcel) {
    companion object { @JvmField val CREATOR = safeParcelCreator(::AdSizeParcel) }
}

class AdRequestParcel(parcel: Parcel) : SafeParcelObject(parcel) {
    companion object { @JvmField val CREATOR = safeParcelCreator(::AdRequestParcel) }
}

class VersionInfoParcel(parcel: Parcel) : SafeParcelObject(parcel) {
    companion object { @JvmField val CREATOR = safeParcelCreator(::VersionInfoParcel) }
}

class TrackingParcel(parcel: Parcel) : SafeParcelObject(parcel) {
    companion object { @JvmField val CREATOR = safeParcelCreator(::TrackingParcel) }
}

class ContentInfoParcel(parcel: Parcel) : SafeParcelObject(parcel) {
    companion object { @JvmField val CREATOR = safeParcelCreator(::ContentInfoParcel) }
}
