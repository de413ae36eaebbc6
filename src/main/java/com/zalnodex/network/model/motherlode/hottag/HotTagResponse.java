/*
 * Hot-tag list response: the base response with HotTagModel content.
 */
package com.zalnodex.network.model.motherlode.hottag;

import com.zalnodex.network.model.motherlode.base.BaseResponseListModel;

public class HotTagResponse extends BaseResponseListModel<HotTagModel> {

}
