package reportjson;

import android.util.JsonReader;

import java.io.IOException;

import report.Frame;

/** Stand-in for Crashlytics' report JSON transform: reads report parts back from JSON. */
public final class ReportJsonParser {
    /** Reads one part of a report. */
    public interface ObjectParser {
        Object parse(JsonReader reader) throws IOException;
    }

    /** Reads a frame object: pc, symbol, file, offset, importance; other names are skipped. */
    public static Frame parseFrame(JsonReader reader) throws IOException {
        long pc = 0, offset = 0;
        String symbol = null, file = null;
        int importance = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "pc": pc = reader.nextLong(); break;
                case "symbol": symbol = reader.nextString(); break;
                case "file": file = reader.nextString(); break;
                case "offset": offset = reader.nextLong(); break;
                case "importance": importance = reader.nextInt(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return new Frame(pc, symbol, file, offset, importance);
    }
}
