/*
 * Groups four small conversions behind one class. apply reports whether a Cursor has any rows, and
 * parse reads one JSON object into a ThreadInfo. extract reads the app's minimum SDK level as
 * text, and onChanged observes a list.
 */
package app.downloadlist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import androidx.lifecycle.Observer;

import intrinsics.ParamChecks;

import storage.EventDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import report.FrameList;
import report.ThreadInfo;

import reportjson.ReportJsonParser;

import versions.LibraryVersions;

// Stateless callbacks shared through the four singleton instances.
public final class ValueConverter implements  Observer, LibraryVersions.Extractor, EventDatabase.EventListener, ReportJsonParser.ObjectParser {
    public static final ValueConverter CURSOR_COUNT = new ValueConverter(0);
    public static final ValueConverter JSON_PARSER = new ValueConverter(1);
    public static final ValueConverter APP_INFO_SDK = new ValueConverter(2);
    public static final ValueConverter LIST_SIZE = new ValueConverter(3);

    public ValueConverter(int kind) {
    }

    @Override
    public Object apply(Object obj) {
        // An empty cursor gives false, and one or more rows give true. The cursor is neither moved
        // nor closed here.
        return Boolean.valueOf(((Cursor) obj).getCount() > 0);
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String name = null;
        Integer importance = null;
        FrameList frames = null;
        // Properties may arrive in any order. Unknown names are skipped with skipValue, so extra
        // properties do not stop parsing.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            Objects.requireNonNull(nextName);
            switch (nextName) {
                case "name":
                    name = jsonReader.nextString();
                    Objects.requireNonNull(name, "Null name");
                    break;
                case "importance":
                    importance = Integer.valueOf(jsonReader.nextInt());
                    break;
                case "frames":
                    // Each array element is parsed as a frame by the shared parser, and the list
                    // is wrapped in a FrameList once the array closes.
                    List frameList = new ArrayList();
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        frameList.add(ReportJsonParser.parseFrame(jsonReader));
                    }
                    jsonReader.endArray();
                    frames = new FrameList(frameList);
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Collects every missing property before failing. For example, an object with only a name
        // yields "Missing required properties: importance frames".
        String missing = "";
        if (name == null) {
            missing = missing + " name";
        }
        if (importance == null) {
            missing = ParamChecks.concat(missing, " importance");
        }
        if (frames == null) {
            missing = ParamChecks.concat(missing, " frames");
        }
        if (missing.isEmpty()) {
            return new ThreadInfo(name, importance.intValue(), frames, null);
        }
        throw new IllegalStateException(ParamChecks.concat("Missing required properties:", missing));
    }

    @Override
    public String extract(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // Returns an empty string when there is no ApplicationInfo, or when the device runs below
        // API 24 (Build.VERSION_CODES.N), where ApplicationInfo.minSdkVersion is not available.
        return (applicationInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override
    public void onChanged(Object obj) {
        List list = (List) obj;
        list.size();
    }
}
