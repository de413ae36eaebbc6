/*
 * Classifies a home item as a column or a topic by checking whether the matching id differs from
 * the -1 sentinel.
 */
package com.zalnodex.nextplus.util;

import com.zalnodex.nextplus.pojo.HomeItem;

public class HomeItemUtil {
    public static boolean isColumn(HomeItem mHomeItem) {
		
		return mHomeItem.getColumnID() != -1;
	}

    public static boolean isTopic(HomeItem mHomeItem) {

        return mHomeItem.getTopicId() != -1;
    }
}
