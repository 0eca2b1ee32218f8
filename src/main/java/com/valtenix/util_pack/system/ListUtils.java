package com.valtenix.util_pack.system;

import java.util.List;

public class ListUtils {

    /**
     * True for a null list and for a list with no element.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
