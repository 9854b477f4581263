package serialization;

import reportjson.ReportJsonParser;

/** Stand-in for Crashlytics' report persistence: its JSON transform. */
public final class ReportSerializer {
    public static final ReportJsonParser TRANSFORM = new ReportJsonParser();
}
