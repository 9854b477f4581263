package melvirio;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class RequestParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = o5.b_2.q(parcel);
        int int1 = 0;
        long l = 0;
        long l2 = 0;
        Bundle bundle = null;
        AdSizeParcel adSizeParcel = null;
        AdRequestParcel adRequestParcel = null;
        String string = null;
        ApplicationInfo applicationInfo = null;
        PackageInfo packageInfo = null;
        String string2 = null;
        String string3 = null;
        String string4 = null;
        VersionInfoParcel versionInfoParcel = null;
        Bundle bundle2 = null;
        int int2 = 0;
        ArrayList<String> list = null;
        Bundle bundle3 = null;
        boolean flag1 = false;
        int int3 = 0;
        int int4 = 0;
        float float1 = 0.0f;
        String string5 = null;
        String string6 = null;
        ArrayList<String> list2 = null;
        String string7 = null;
        TrackingParcel trackingParcel = null;
        ArrayList<String> list3 = null;
        String string16 = null;
        float float2 = 0.0f;
        boolean flag2 = false;
        int int5 = 0;
        int int6 = 0;
        boolean flag3 = false;
        String string8 = null;
        String string17 = null;
        boolean flag4 = false;
        int int7 = 0;
        Bundle bundle4 = null;
        String string9 = null;
        ContentInfoParcel contentInfoParcel = null;
        boolean flag5 = false;
        Bundle bundle5 = null;
        String string10 = null;
        String string11 = null;
        String string12 = null;
        boolean flag6 = false;
        ArrayList<Integer> list4 = null;
        String string13 = null;
        ArrayList<String> list5 = null;
        int int8 = 0;
        boolean flag7 = false;
        boolean flag8 = false;
        boolean flag9 = false;
        ArrayList<String> list6 = null;
        String string14 = null;
        com.google.android.gms.internal.ads.SignalsParcel signalsParcel = null;
        String string15 = null;
        Bundle bundle6 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case '\u0001': {
                    int1 = o5.b_2.m(parcel, header);
                    break;
                }
                case '\u0002': {
                    bundle = o5.b_2.a(parcel, header);
                    break;
                }
                case '\u0003': {
                    adSizeParcel = o5.b_2.d(parcel, header, AdSizeParcel.CREATOR);
                    break;
                }
                case '\u0004': {
                    adRequestParcel = o5.b_2.d(parcel, header, AdRequestParcel.CREATOR);
                    break;
                }
                case '\u0005': {
                    string = o5.b_2.e(parcel, header);
                    break;
                }
                case '\u0006': {
                    applicationInfo = o5.b_2.d(parcel, header, ApplicationInfo.CREATOR);
                    break;
                }
                case '\u0007': {
                    packageInfo = o5.b_2.d(parcel, header, PackageInfo.CREATOR);
                    break;
                }
                case '\b': {
                    string2 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\t': {
                    string3 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\n': {
                    string4 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\u000b': {
                    versionInfoParcel = o5.b_2.d(parcel, header, VersionInfoParcel.CREATOR);
                    break;
                }
                case '\f': {
                    bundle2 = o5.b_2.a(parcel, header);
                    break;
                }
                case '\r': {
                    int2 = o5.b_2.m(parcel, header);
                    break;
                }
                case '\u000e': {
                    list = o5.b_2.g(parcel, header);
                    break;
                }
                case '\u000f': {
                    bundle3 = o5.b_2.a(parcel, header);
                    break;
                }
                case '\u0010': {
                    flag1 = o5.b_2.j(parcel, header);
                    break;
                }
                case '\u0012': {
                    int3 = o5.b_2.m(parcel, header);
                    break;
                }
                case '\u0013': {
                    int4 = o5.b_2.m(parcel, header);
                    break;
                }
                case '\u0014': {
                    float1 = o5.b_2.k(parcel, header);
                    break;
                }
                case '\u0015': {
                    string5 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\u0019': {
                    l = o5.b_2.n(parcel, header);
                    break;
                }
                case '\u001a': {
                    string6 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\u001b': {
                    list2 = o5.b_2.g(parcel, header);
                    break;
                }
                case '\u001c': {
                    string7 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\u001d': {
                    trackingParcel = o5.b_2.d(parcel, header, TrackingParcel.CREATOR);
                    break;
                }
                case '\u001e': {
                    list3 = o5.b_2.g(parcel, header);
                    break;
                }
                case '\u001f': {
                    l2 = o5.b_2.n(parcel, header);
                    break;
                }
                case '!': {
                    string16 = o5.b_2.e(parcel, header);
                    break;
                }
                case '\"': {
                    float2 = o5.b_2.k(parcel, header);
                    break;
                }
                case '#': {
                    int5 = o5.b_2.m(parcel, header);
                    break;
                }
                case '$': {
                    int6 = o5.b_2.m(parcel, header);
                    break;
                }
                case '%': {
                    flag3 = o5.b_2.j(parcel, header);
                    break;
                }
                case '\'': {
                    string8 = o5.b_2.e(parcel, header);
                    break;
                }
                case '(': {
                    flag2 = o5.b_2.j(parcel, header);
                    break;
                }
                case ')': {
                    string17 = o5.b_2.e(parcel, header);
                    break;
                }
                case '*': {
                    flag4 = o5.b_2.j(parcel, header);
                    break;
                }
                case '+': {
                    int7 = o5.b_2.m(parcel, header);
                    break;
                }
                case ',': {
                    bundle4 = o5.b_2.a(parcel, header);
                    break;
                }
                case '-': {
                    string9 = o5.b_2.e(parcel, header);
                    break;
                }
                case '.': {
                    contentInfoParcel = o5.b_2.d(parcel, header, ContentInfoParcel.CREATOR);
                    break;
                }
                case '/': {
                    flag5 = o5.b_2.j(parcel, header);
                    break;
                }
                case '0': {
                    bundle5 = o5.b_2.a(parcel, header);
                    break;
                }
                case '1': {
                    string10 = o5.b_2.e(parcel, header);
                    break;
                }
                case '2': {
                    string11 = o5.b_2.e(parcel, header);
                    break;
                }
                case '3': {
                    string12 = o5.b_2.e(parcel, header);
                    break;
                }
                case '4': {
                    flag6 = o5.b_2.j(parcel, header);
                    break;
                }
                case '5': {
                    int size = o5.b_2.o(parcel, header);
                    int dataPosition = parcel.dataPosition();
                    if (size == 0) {
                        list4 = null;
                        break;
                    }
                    list4 = new ArrayList<Integer>();
                    int count = parcel.readInt();
                    for (int j = 0; j < count; ++j) {
                        list4.add(parcel.readInt());
                    }
                    parcel.setDataPosition(dataPosition + size);
                    break;
                }
                case '6': {
                    string13 = o5.b_2.e(parcel, header);
                    break;
                }
                case '7': {
                    list5 = o5.b_2.g(parcel, header);
                    break;
                }
                case '8': {
                    int8 = o5.b_2.m(parcel, header);
                    break;
                }
                case '9': {
                    flag7 = o5.b_2.j(parcel, header);
                    break;
                }
                case ':': {
                    flag8 = o5.b_2.j(parcel, header);
                    break;
                }
                case ';': {
                    flag9 = o5.b_2.j(parcel, header);
                    break;
                }
                case '<': {
                    list6 = o5.b_2.g(parcel, header);
                    break;
                }
                case '=': {
                    string14 = o5.b_2.e(parcel, header);
                    break;
                }
                case '?': {
                    signalsParcel = o5.b_2.d(parcel, header, com.google.android.gms.internal.ads.SignalsParcel.CREATOR);
                    break;
                }
                case '@': {
                    string15 = o5.b_2.e(parcel, header);
                    break;
                }
                case 'A': {
                    bundle6 = o5.b_2.a(parcel, header);
                    break;
                }
                default: {
                    o5.b_2.p(parcel, header);
                    break;
                }
            }
        }
        o5.b_2.i(parcel, end);
        return new com.google.android.gms.internal.ads.AdRequestInfoParcel(int1, bundle, adSizeParcel, adRequestParcel, string, applicationInfo, packageInfo, string2, string3, string4, versionInfoParcel, bundle2, int2, list, bundle3, flag1, int3, int4, float1, string5, l, string6, list2, string7, trackingParcel, list3, l2, string16, float2, flag2, int5, int6, flag3, string8, string17, flag4, int7, bundle4, string9, contentInfoParcel, flag5, bundle5, string10, string11, string12, flag6, list4, string13, list5, int8, flag7, flag8, flag9, list6, string14, signalsParcel, string15, bundle6);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new com.google.android.gms.internal.ads.AdRequestInfoParcel[size];
    }
}
