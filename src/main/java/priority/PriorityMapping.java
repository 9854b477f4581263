/*
 * Two-way mapping between datatransport Priority values and small integers, built once in the
 * static initializer. DEFAULT maps to 0, VERY_LOW to 1 and HIGHEST to 2. The int-to-Priority table
 * is derived from the same map.
 */
package priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

import intrinsics.ParamChecks;

public final class PriorityMapping {
    public static SparseArray<Priority> valueToPriority;
    public static HashMap<Priority, Integer> priorityToValue;

    static {
        SparseArray<Priority> sparseArray = new SparseArray<>();
        valueToPriority = sparseArray;
        HashMap<Priority, Integer> hashMap = new HashMap<>();
        priorityToValue = hashMap;
        hashMap.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        for (Priority priority : priorityToValue.keySet()) {
            // HashMap order is not fixed, but SparseArray.append falls back to a sorted insert
            // when keys arrive out of order, so the lookup stays correct.
            valueToPriority.append(priorityToValue.get(priority).intValue(), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer priorityValue = priorityToValue.get(priority);
        if (priorityValue != null) {
            return priorityValue.intValue();
        }
        // Any Priority outside the three mapped ones ends here.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int i) {
        Priority priority = valueToPriority.get(i);
        if (priority != null) {
            return priority;
        }
        // Ints other than 0, 1 and 2, for example 3, throw.
        throw new IllegalArgumentException(ParamChecks.concat("Unknown Priority for value ", i));
    }
}
