package com.zalnodex.utils.exts;

import java.util.ArrayList;

/**
 * List helpers.
 */
public class ArrayListUtils {

    /**
     * The items of the first list with one item of the second after every step items, and what
     * is left of the second at the end only when the first runs out at a step. E.g. step 3:
     * n1 n2 n3 c1 n4 n5 n6 c2 ...
     */
    public static <T> ArrayList<T> combineWithDivider(ArrayList<T> list, ArrayList<T> dividers, int step) {
        ArrayList<T> result = new ArrayList<>();
        int dividerIndex = 0;
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            result.add(list.get(i));
            if ((i + 1) % step == 0 && dividers != null && dividerIndex < dividers.size()) {
                result.add(dividers.get(dividerIndex++));
            }
        }
        if (size > 0 && size % step == 0 && dividers != null && dividerIndex < dividers.size()) {
            result.addAll(dividers.subList(dividerIndex, dividers.size()));
        }
        return result;
    }
}
