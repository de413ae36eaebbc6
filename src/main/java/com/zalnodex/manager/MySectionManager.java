package com.zalnodex.manager;

import com.zalnodex.network.model.motherlode.MySectionSubCat;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * The categories of the user's own section, looked up in the side menu by category id.
 */
public class MySectionManager {

    private static MySectionManager instance;

    public static synchronized MySectionManager getInstance() {
        if (instance == null) {
            instance = new MySectionManager();
        }
        return instance;
    }

    /**
     * The category with its name and pixel fields, or null when the side menu has none with the id.
     */
    public MySectionSubCat getMySectionSubCatModel(String catId) {
        SideMenuModel menu = SideMenuManager.getInstance().getMenuItemByCatId(catId);
        if (menu == null) {
            return null;
        }
        MySectionSubCat subCat = new MySectionSubCat();
        subCat.catId = catId;
        subCat.displayName = menu.getDisplayName();
        subCat.pixelChannel = menu.getPixelChannel();
        subCat.pixelSection = menu.getPixelSection();
        subCat.pixelCategory = menu.getPixelCategory();
        subCat.pixelContent = menu.getPixelContent();
        subCat.pixelNewsType = menu.getPixelNewsType();
        return subCat;
    }
}
