package com.selverio.android.common.utils;

import java.util.Collection;

/**
 * Emptiness checks for text and lists: null counts as empty.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
