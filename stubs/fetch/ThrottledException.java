package fetch;

/** Stand-in for Remote Config's throttled-fetch failure. */
public class ThrottledException extends Exception {
    public ThrottledException(String message) {
        super(message);
    }
}
