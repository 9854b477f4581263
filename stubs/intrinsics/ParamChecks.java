package intrinsics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in for a copy of Kotlin's Intrinsics; each check is Kotlin's own.
 */
public final class ParamChecks {
    public static void checkParameter(Object value, String name) {
        // On null, Kotlin builds its message and trims the trace from this method, so both name
        // checkParameter, not this method's caller.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkValue(Object value, String expression) {
        checkExpression(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static String concat(String text, Object value) {
        return Intrinsics.stringPlus(text, value);
    }
}
