package settingsdata;

import org.json.JSONObject;

/** Stand-in for Remote Config's container: the values of one fetch and when it was made. */
public final class ConfigSnapshot {
    public final JSONObject values;
    public final long fetchTime;

    public ConfigSnapshot(JSONObject values, long fetchTime) {
        this.values = values;
        this.fetchTime = fetchTime;
    }

    public String getString(String key) {
        Object value = values.opt(key);
        return value == null ? "" : value.toString();
    }
}
