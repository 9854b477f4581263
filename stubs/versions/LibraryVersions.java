package versions;

/** Stand-in for Firebase's library version component: a version read from the app context. */
public final class LibraryVersions {
    public interface Extractor {
        String extract(Object context);
    }
}
