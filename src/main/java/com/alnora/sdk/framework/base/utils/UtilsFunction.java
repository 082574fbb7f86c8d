/*
 * Emptiness checks that accept null: null and zero-length text or collections both count as empty.
 */
package com.alnora.sdk.framework.base.utils;

import java.util.Collection;

public class UtilsFunction {

    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
