/*
 * Checks for null and emptiness that accept any object.
 */
package com.velletor.dc.dialog;

import java.util.Collection;
import java.util.Map;

public class ObjectHelper {

    /**
     * True for null, an empty String, Collection or Map.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof String) {
            return ((String) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        // Any other type, arrays included, is never treated as empty here, even at length 0.
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * Unlike isNotEmpty, this returns true for an empty String or list.
     */
    public static boolean isNotNull(Object o) {
        return o != null;
    }
}
