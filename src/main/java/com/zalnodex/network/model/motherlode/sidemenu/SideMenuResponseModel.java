package com.zalnodex.network.model.motherlode.sidemenu;

import com.zalnodex.network.model.motherlode.base.BaseResponseListModel;

/**
 * List envelope of the side menu tree.
 */
public class SideMenuResponseModel extends BaseResponseListModel<SideMenuModel> {

}
