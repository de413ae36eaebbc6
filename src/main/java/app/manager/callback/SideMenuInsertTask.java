/*
 * Runnable that writes one database row per submenu of a side-menu model. Each row links to the
 * parent's menu id and takes the submenu's list position as its display order, so the first
 * submenu gets 0. The Room DAO is fetched and stored on the manager before every insert.
 */
package app.manager.callback;

import com.zalnodex.databasemodel.SideMenuDBItem;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.db.AndroidRoomDatabase;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

public class SideMenuInsertTask implements Runnable{
    public final SideMenuManager manager;
    public final SideMenuModel model;

    public SideMenuInsertTask(SideMenuManager manager, SideMenuModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        for (int i = 0; i < model.getSubMenu().size(); i++) {
            SideMenuModel subMenu = (SideMenuModel) model.getSubMenu().get(i);
            SideMenuDBItem item = new SideMenuDBItem();
            item.menuId = subMenu.getMenuId();
            item.parentId = model.getMenuId();
            item.displayOrder = i;
            manager.sideMenuDao = AndroidRoomDatabase.getDatabase().sideMenuDao();
            manager.sideMenuDao.insertSideMenuDBItem(item);
        }
    }
}
