package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the Play Services annotation that marks a recently annotated non-null value. */
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
