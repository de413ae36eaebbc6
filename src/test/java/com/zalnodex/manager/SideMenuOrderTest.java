package com.zalnodex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnodex.databasemodel.SideMenuDBItem;
import com.zalnodex.manager.db.AndroidRoomDatabase;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A saved sub-menu order is applied on the next side-menu parse only while it still fits the menu. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuOrderTest {

    @Test
    public void savedOrderAppliesWhenItsSizeMatches() throws Exception {
        Thread save = new Thread(() -> {
            save("P", "C", "A", "B");
            save("Q", "Y", "X", "Z");
        });
        save.start();
        save.join();

        SideMenuManager manager = SideMenuManager.getInstance();
        assertTrue(manager.buildModels("{\"state\":\"success\",\"content\":["
                + "{\"menuId\":\"P\",\"submenu\":[{\"menuId\":\"A\"},{\"menuId\":\"B\"},{\"menuId\":\"D\"}]},"
                + "{\"menuId\":\"Q\",\"submenu\":[{\"menuId\":\"X\"},{\"menuId\":\"Y\"}]}]}"));
        // C is gone from the menu: the saved ones keep their order, the new D goes first
        assertEquals(List.of("D", "A", "B"), ids(manager.getMenuItem("P").getSubMenu()));
        // three saved for two served: the served order stays
        assertEquals(List.of("X", "Y"), ids(manager.getMenuItem("Q").getSubMenu()));
    }

    private static void save(String parent, String... children) {
        for (int i = 0; i < children.length; i++) {
            SideMenuDBItem item = new SideMenuDBItem();
            item.menuId = children[i];
            item.parentId = parent;
            item.displayOrder = i;
            AndroidRoomDatabase.getDatabase().sideMenuDao().insertSideMenuDBItem(item);
        }
    }

    private static List<String> ids(List<SideMenuModel> menus) {
        List<String> ids = new ArrayList<>();
        for (SideMenuModel menu : menus) {
            ids.add(menu.getMenuId());
        }
        return ids;
    }
}
