package encoding;

/** Stand-in for Firebase's data encoder: an object to its JSON text. */
public interface DataEncoder {
    String encode(Object value);
}
