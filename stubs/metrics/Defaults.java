package metrics;

/** Stand-in for Remote Config's defaults: the value of an unset number. */
public final class Defaults {
    public static final int VALUE = 0;
}
