package com.google.android.gms.internal.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.ArrayList;

import melvirio.AdRequestParcel;
import melvirio.AdSizeParcel;
import melvirio.ContentInfoParcel;
import melvirio.TrackingParcel;
import melvirio.VersionInfoParcel;

/** Stand-in for the ad SDK's ad-request info parcel: the fields RequestParcelCreator reads, in its order. */
public final class AdRequestInfoParcel {
    public final int int1;
    public final Bundle bundle;
    public final AdSizeParcel adSizeParcel;
    public final AdRequestParcel adRequestParcel;
    public final String string;
    public final ApplicationInfo applicationInfo;
    public final PackageInfo packageInfo;
    public final String string2;
    public final String string3;
    public final String string4;
    public final VersionInfoParcel versionInfoParcel;
    public final Bundle bundle2;
    public final int int2;
    public final ArrayList<String> list;
    public final Bundle bundle3;
    public final boolean flag1;
    public final int int3;
    public final int int4;
    public final float float1;
    public final String string5;
    public final long l;
    public final String string6;
    public final ArrayList<String> list2;
    public final String string7;
    public final TrackingParcel trackingParcel;
    public final ArrayList<String> list3;
    public final long l2;
    public final String string16;
    public final float float2;
    public final boolean flag2;
    public final int int5;
    public final int int6;
    public final boolean flag3;
    public final String string8;
    public final String string17;
    public final boolean flag4;
    public final int int7;
    public final Bundle bundle4;
    public final String string9;
    public final ContentInfoParcel contentInfoParcel;
    public final boolean flag5;
    public final Bundle bundle5;
    public final String string10;
    public final String string11;
    public final String string12;
    public final boolean flag6;
    public final ArrayList<Integer> list4;
    public final String string13;
    public final ArrayList<String> list5;
    public final int int8;
    public final boolean flag7;
    public final boolean flag8;
    public final boolean flag9;
    public final ArrayList<String> list6;
    public final String string14;
    public final SignalsParcel signalsParcel;
    public final String string15;
    public final Bundle bundle6;

    public AdRequestInfoParcel(int int1,
            Bundle bundle,
            AdSizeParcel adSizeParcel,
            AdRequestParcel adRequestParcel,
            String string,
            ApplicationInfo applicationInfo,
            PackageInfo packageInfo,
            String string2,
            String string3,
            String string4,
            VersionInfoParcel versionInfoParcel,
            Bundle bundle2,
            int int2,
            ArrayList<String> list,
            Bundle bundle3,
            boolean flag1,
            int int3,
            int int4,
            float float1,
            String string5,
            long l,
            String string6,
            ArrayList<String> list2,
            String string7,
            TrackingParcel trackingParcel,
            ArrayList<String> list3,
            long l2,
            String string16,
            float float2,
            boolean flag2,
            int int5,
            int int6,
            boolean flag3,
            String string8,
            String string17,
            boolean flag4,
            int int7,
            Bundle bundle4,
            String string9,
            ContentInfoParcel contentInfoParcel,
            boolean flag5,
            Bundle bundle5,
            String string10,
            String string11,
            String string12,
            boolean flag6,
            ArrayList<Integer> list4,
            String string13,
            ArrayList<String> list5,
            int int8,
            boolean flag7,
            boolean flag8,
            boolean flag9,
            ArrayList<String> list6,
            String string14,
            SignalsParcel signalsParcel,
            String string15,
            Bundle bundle6) {
        this.int1 = int1;
        this.bundle = bundle;
        this.adSizeParcel = adSizeParcel;
        this.adRequestParcel = adRequestParcel;
        this.string = string;
        this.applicationInfo = applicationInfo;
        this.packageInfo = packageInfo;
        this.string2 = string2;
        this.string3 = string3;
        this.string4 = string4;
        this.versionInfoParcel = versionInfoParcel;
        this.bundle2 = bundle2;
        this.int2 = int2;
        this.list = list;
        this.bundle3 = bundle3;
        this.flag1 = flag1;
        this.int3 = int3;
        this.int4 = int4;
        this.float1 = float1;
        this.string5 = string5;
        this.l = l;
        this.string6 = string6;
        this.list2 = list2;
        this.string7 = string7;
        this.trackingParcel = trackingParcel;
        this.list3 = list3;
        this.l2 = l2;
        this.string16 = string16;
        this.float2 = float2;
        this.flag2 = flag2;
        this.int5 = int5;
        this.int6 = int6;
        this.flag3 = flag3;
        this.string8 = string8;
        this.string17 = string17;
        this.flag4 = flag4;
        this.int7 = int7;
        this.bundle4 = bundle4;
        this.string9 = string9;
        this.contentInfoParcel = contentInfoParcel;
        this.flag5 = flag5;
        this.bundle5 = bundle5;
        this.string10 = string10;
        this.string11 = string11;
        this.string12 = string12;
        this.flag6 = flag6;
        this.list4 = list4;
        this.string13 = string13;
        this.list5 = list5;
        this.int8 = int8;
        this.flag7 = flag7;
        this.flag8 = flag8;
        this.flag9 = flag9;
        this.list6 = list6;
        this.string14 = string14;
        this.signalsParcel = signalsParcel;
        this.string15 = string15;
        this.bundle6 = bundle6;
    }
}
