/*
 * Array length helpers that treat a null array as length 0, so isEmpty is true for null.
 */
package com.valtenix.util_pack.system;

import java.lang.reflect.Array;

public class ArrayUtils {
    public static boolean isEmpty (Object[] array) {
        return getLength(array) == 0;
    }

    public static int getLength (Object array) {
        if (array == null){
            return 0;
        }
        return Array.getLength(array);
    }
}
