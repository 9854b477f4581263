package o5;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for Play Services' safe-parcel reader. A field header is an int: the field id in its
 * low 16 bits, the size in its high 16 bits, or 0xFFFF there and the size in the next int.
 */
public final class b_2 {
    /** The header id of a safe-parcel object. */
    public static final int OBJECT_HEADER = 20293;

    public static final class ParseException extends RuntimeException {
        public ParseException(String message) {
            // Play Services' SafeParcelReader.ParseException also takes the parcel and adds its
            // position and size to the message; this one keeps the message alone.
            super(message);
        }
    }

    /** readSize: the size of the field the header opens. */
    public static int o(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /** validateObjectHeader: reads an object header and returns the position where the object ends. */
    public static int q(Parcel parcel) {
        int header = parcel.readInt();
        int size = o(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    private static void expectSize(Parcel parcel, int header, int expected) {
        int size = o(parcel, header);
        if (size != expected) {
            throw new ParseException("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")");
        }
    }

    /** skipUnknownField */
    public static void p(Parcel parcel, int header) {
        int size = o(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** readInt */
    public static int m(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readInt();
    }

    /** readBoolean */
    public static boolean j(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /** readFloat */
    public static float k(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readFloat();
    }

    /** readLong */
    public static long n(Parcel parcel, int header) {
        expectSize(parcel, header, 8);
        return parcel.readLong();
    }

    /** createString */
    public static String e(Parcel parcel, int header) {
        int size = o(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** createBundle */
    public static Bundle a(Parcel parcel, int header) {
        int size = o(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) return null;
        Bundle value = parcel.readBundle(b_2.class.getClassLoader());
        parcel.setDataPosition(start + size);
        return value;
    }

    /** createStringList */
    public static ArrayList<String> g(Parcel parcel, int header) {
        int size = o(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) return null;
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** createParcelable */
    public static <T extends Parcelable> T d(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = o(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) return null;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    /** ensureAtEnd */
    public static void i(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end);
        }
    }
}
