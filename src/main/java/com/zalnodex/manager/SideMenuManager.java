/*
 * Keeps the app's side menu in memory as one shared instance that the rest of the app queries.
 * getSideMenuRemote fetches the menu JSON and passes it to buildModels. buildModels parses it into
 * two shared structures: sideMenuList, the ordered top-level items, and menuItems, a flat map from
 * menu id to every top-level item, child, theme and fixed page. While building, each parent's
 * child order is restored from the Room database through a blocking SubMenuOrderTask.
 * onMoveChildItem later reorders children in memory and hands the parent to SideMenuInsertTask so
 * the new order can be saved. Lookups return null, an empty list or index 0 until a build has
 * succeeded.
 */
package com.zalnodex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.databasemodel.SideMenuDBItem;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.dao.SideMenuDao;
import com.zalnodex.manager.db.AndroidRoomDatabase;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.SideMenuAPI;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuResponseModel;
import com.zalnodex.utils.LiveScheduleHelper;

import app.manager.callback.SideMenuInsertTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

/**
 * Lookups read whatever the last successful buildModels left in the public fields, so they only
 * give real results after a remote fetch or a direct buildModels call.
 */
public class SideMenuManager {

    /**
     * Matched against each sort's defaultSelected flag in getSortDefaultPosition.
     */
    public static final String PAGE_DEFAULT_SELECTED = "1";

    /**
     * Created lazily by getInstance; the field is public, so code outside this class can also read
     * or replace it.
     */
    public static SideMenuManager instance;

    /**
     * Top-level items in the order the response lists them, with each item's children possibly
     * reordered by buildModels.
     */
    public ArrayList<SideMenuModel> sideMenuList;
    /**
     * Rebuilt from scratch on every buildModels call; ids from all levels share this one map, so a
     * later entry with the same id replaces an earlier one.
     */
    public HashMap<String, SideMenuModel> menuItems;
    /**
     * Set by buildModels to the top-level item flagged with landingDisplay "1", or lazily created
     * empty by getLandingMenuModel.
     */
    public SideMenuModel landingMenuModel;

    /**
     * Only stored and returned here; this class itself never reads the value.
     */
    public boolean directShowHomePage;
    public boolean sideModelsChanged = false;

    /**
     * Never assigned in this class; the saved-order query reaches the DAO through
     * AndroidRoomDatabase.getDatabase() instead.
     */
    public SideMenuDao sideMenuDao;

    public static SideMenuManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (SideMenuManager.class) {
                if (instance == null) {
                    instance = new SideMenuManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any brand id not listed, including an empty one, falls through to "10045"; a null brandId
     * throws NullPointerException, because a Java string switch calls hashCode on it.
     */
    public String getArchiveMainMenuIdByBrand(String brandId) {
        switch (brandId) {
            case "2":
                return "20045";
            case "3":
                return "30045";
            case "5":
                return "50045";
            case "6":
                return "60045";
            default:
                return "10045";
        }
    }

    /**
     * Searches children only, so a top-level id matches only if some item lists it as its own
     * child; the first parent found in list order wins, and null means no parent has that id or
     * the list is empty.
     */
    @Nullable
    public SideMenuModel findMenuParent(String menuId) {
        if (null != sideMenuList && sideMenuList.size() > 0) {
            for (int i = 0; i < sideMenuList.size(); i++) {
                SideMenuModel mainMenu = sideMenuList.get(i);
                if (null != mainMenu) {
                    for (int j = 0; j < mainMenu.getSubMenu().size(); j++) {
                        if (TextUtils.equals(mainMenu.getSubMenu().get(j).getMenuId(), menuId)) {
                            return mainMenu;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Falls back to 0 when nothing matches, so the first sort doubles as the default; for sorts
     * [a, b, c], "b" gives 1 and "z" gives 0.
     */
    public int getSortPosition(ArrayList<SideMenuActionModel> sorts, String sortBy) {
        int selectedPosition = 0;
        if (sorts.size() != 0) {
            for (int i = 0; i < sorts.size(); i++) {
                if (TextUtils.equals(sorts.get(i).getSortBy(), sortBy)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        return selectedPosition;
    }

    /**
     * Same scan as getSortPosition, keyed on the first sort whose defaultSelected is "1"; with no
     * flagged sort the result is 0.
     */
    public int getSortDefaultPosition(ArrayList<SideMenuActionModel> sorts) {
        int selectedPosition = 0;
        if (sorts.size() != 0) {
            for (int i = 0; i < sorts.size(); i++) {
                if (TextUtils.equals(sorts.get(i).getDefaultSelected(), PAGE_DEFAULT_SELECTED)) { //1 is default
                    selectedPosition = i;
                    break;
                }
            }
        }
        return selectedPosition;
    }

    /**
     * Never returns null: an empty model stands in until buildModels sets the flagged item.
     */
    public SideMenuModel getLandingMenuModel() {
        if (null == landingMenuModel) {
            landingMenuModel = new SideMenuModel();
        }
        return landingMenuModel;
    }

    /**
     * For a header item, returns the id of its first child flagged landingDisplay "1", or the
     * header's own id when no child is flagged. For example, a header "A" with children B (flag
     * "0") and C (flag "1") gives "C". A non-header item always returns its own id.
     */
    public String getLandingSubMenuId(SideMenuModel sidemenuItem) {
        String landingId = "";

        if (sidemenuItem.isMenuHeader()) {
            if (sidemenuItem.getSubMenu().size() > 0) {
                for (int j = 0; j < sidemenuItem.getSubMenu().size(); j++) {
                    if (TextUtils.equals(sidemenuItem.getSubMenu().get(j).getLandingDisplay(), "1")) {
                        landingId = sidemenuItem.getSubMenu().get(j).getMenuId();
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(landingId)) {
                landingId = sidemenuItem.getMenuId();
            }
        } else {
            landingId = sidemenuItem.getMenuId();
        }
        return landingId;
    }

    /**
     * Single map lookup; null before any build or for an id the last build did not add.
     */
    public SideMenuModel getMenuItem(String menuId) {
        if (menuItems == null) {
            return null;
        }
        return menuItems.get(menuId);
    }

    /**
     * HashMap iteration order is unspecified, so when several items share a display name (ignoring
     * case), which one is returned is not fixed.
     */
    public SideMenuModel getMenuItemByName(String menuName) {
        if (menuItems == null) {
            return null;
        }

        for (Map.Entry<String, SideMenuModel> entry : menuItems.entrySet()) {
            if (entry.getValue().getDisplayName() != null) {
                if (entry.getValue().getDisplayName().equalsIgnoreCase(menuName)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * A null or empty catId returns null at once; otherwise it returns the first entry whose
     * category id matches ignoring case, in the map's unspecified order.
     */
    public SideMenuModel getMenuItemByCatId(String catId) {
        if (menuItems == null || TextUtils.isEmpty(catId)) {
            return null;
        }

        for (Map.Entry<String, SideMenuModel> entry : menuItems.entrySet()) {
            if (catId.equalsIgnoreCase(entry.getValue().getCategoryId())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * An exact theme match returns at once; otherwise the last entry seen with theme id "999999"
     * is returned, or null. For example, themeId "7" with no item on theme "7" but one on "999999"
     * gives that item.
     */
    public SideMenuModel getThemeItem(String themeId) {
        if (menuItems == null) {
            return null;
        }

        SideMenuModel result = null;
        for (Map.Entry<String, SideMenuModel> entry : menuItems.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().getThemeId()) && entry.getValue().getThemeId().equalsIgnoreCase("999999")) {
                result = entry.getValue();
            }
            if (!TextUtils.isEmpty(entry.getValue().getThemeId()) && entry.getValue().getThemeId().equalsIgnoreCase(themeId)) {
                return entry.getValue();
            }
        }
        return result;
    }

    /**
     * position counts only items whose leftDisplay is "1": with flags [1, 0, 1], position 1 is the
     * third item. Null when position is past the last flagged item.
     */
    public SideMenuModel getLeftDisplayItem(int position) {
        int menuIndex = 0;
        SideMenuModel findItem = null;
        for (int i = 0; i < getSideMenuList().size(); i++) {
            if (TextUtils.equals(getSideMenuList().get(i).getLeftDisplay(), "1")) {
                if (position == menuIndex) {
                    findItem = getSideMenuList().get(i);
                    break;
                }
                menuIndex++;
            }
        }
        return findItem;
    }

    /**
     * Never returns null, so callers can iterate before any build has run.
     */
    public ArrayList<SideMenuModel> getSideMenuList() {
        if (sideMenuList == null) {
            sideMenuList = new ArrayList<>();
        }
        return sideMenuList;
    }

    /**
     * Sends an empty parameter map, so the request carries no extra query values from this method.
     */
    public void getSideMenuRemote(final APIDataResponseInterface callback) {
        HashMap<String, String> params = new HashMap<>();
        SideMenuAPI sideMenuAPI = new SideMenuAPI();
        sideMenuAPI.setParams(params);
        sideMenuAPI.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String responseData) {
                // The live schedule update and the ad-tag fetch happen only after a successful
                // build.
                if (SideMenuManager.this.buildModels(responseData)) {
                    LiveScheduleHelper.getInstance().updateSchedule(StartUpManager.getInstance().getStartUpModel());
                    // The ad-tag fetch runs only when no callback was given.
                    if (null == callback) {
                        AdTagManager.getInstance().getAdTagRemote(null);
                    }
                }
                // The callback receives the raw response even when buildModels failed, so it
                // cannot assume the menu maps were filled.
                if (null != callback) {
                    callback.onResponse(responseData);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onErrorResponse(error);
                }
            }
        });
        sideMenuAPI.getAPIData();
    }

    /**
     * Returns false for an empty response, a response with no content, or any exception during
     * parsing or building; true only when every step, including the fixed-page placeholders,
     * completed.
     */
    public boolean buildModels(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return false;
        }
        Gson gson = new Gson();
        try {
            SideMenuResponseModel model = gson.fromJson(responseData, SideMenuResponseModel.class);
            ArrayList<SideMenuModel> items = model.getContent();
            // The map is replaced before the content check, so a response with no content leaves
            // menuItems empty while sideMenuList keeps the previous list.
            menuItems = new HashMap<>();
            if (items == null) {
                return false;
            }
            sideMenuList = items;
            for (int i = 0; i < sideMenuList.size(); i++) {
                SideMenuModel mainItem = sideMenuList.get(i);
                // If several top-level items are flagged, the last one in list order becomes the
                // landing model.
                if (TextUtils.equals(mainItem.getLandingDisplay(), "1")) {
                    setLandingMenuModel(mainItem);
                }
                menuItems.put(mainItem.getMenuId(), mainItem);
                ArrayList<SideMenuModel> subMenu = mainItem.getSubMenu();
                // Theme entries are appended to the parent's own child list. They therefore appear
                // as children, are added to menuItems, and count toward the saved-order size check
                // below.
                subMenu.addAll(mainItem.getTheme());
                if (subMenu.size() != 0) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        SideMenuModel subItem = subMenu.get(j);
                        menuItems.put(subItem.getMenuId(), subItem);
                    }

                    // restore the sub menu order saved by the user, if it still matches
                    List<SideMenuDBItem> dbItems = getSavedSubSideMenuOrder(mainItem.getMenuId());
                    // The saved order applies only when the row count equals the current child
                    // count, e.g. 5 saved rows for 5 children; otherwise the server order stays.
                    if (dbItems.size() == subMenu.size()) {
                        ArrayList<SideMenuModel> newOrder = new ArrayList<>();
                        for (int k = 0; k < dbItems.size(); k++) {
                            SideMenuDBItem dbItem = dbItems.get(k);
                            for (int l = 0; l < subMenu.size(); l++) {
                                SideMenuModel subItem = subMenu.get(l);
                                if (TextUtils.equals(dbItem.menuId, subItem.getMenuId())) {
                                    newOrder.add(subItem);
                                    break;
                                }
                            }
                        }
                        // Children whose ids were not in the saved rows go to the front. Saved [A,
                        // B, X] against current [A, B, C] gives [A, B], and adding C at index 0
                        // gives [C, A, B].
                        if (newOrder.size() != subMenu.size()) {
                            for (int m = 0; m < subMenu.size(); m++) {
                                SideMenuModel subItem = subMenu.get(m);
                                if (!newOrder.contains(subItem)) {
                                    newOrder.add(0, subItem);
                                }
                            }
                        }
                        // Replaces the parent's list only when the counts matched above; the map
                        // already holds the same child objects, so lookups are unaffected.
                        mainItem.setSubMenu(newOrder);
                    }
                }
            }

            // make sure the fixed pages always have a menu item
            if (!menuItems.containsKey("19003")) {
                // Each missing fixed id gets a bare item carrying only its id, so getMenuItem
                // never returns null for these ids after a successful build.
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("19003");
                menuItems.put("19003", pageItem);
            }
            if (!menuItems.containsKey("200502")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("200502");
                menuItems.put("200502", pageItem);
            }
            if (!menuItems.containsKey("19001")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("19001");
                menuItems.put("19001", pageItem);
            }
            if (!menuItems.containsKey("19002")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("19002");
                menuItems.put("19002", pageItem);
            }
            if (!menuItems.containsKey("70051")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("70051");
                menuItems.put("70051", pageItem);
            }

            if (!menuItems.containsKey("19007")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("19007");
                menuItems.put("19007", pageItem);
            }
            // The layout is overwritten on every build, whether the item came from the server or
            // is a placeholder.
            menuItems.get("19007").setLayout("3");

            if (!menuItems.containsKey("19008")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("19008");
                menuItems.put("19008", pageItem);
            }
            menuItems.get("19008").setLayout("coupon");

            if (!menuItems.containsKey("19005")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("19005");
                menuItems.put("19005", pageItem);
            }

            if (!menuItems.containsKey("10008")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("10008");
                menuItems.put("10008", pageItem);
            }
            menuItems.get("10008").setLayout("topic");

            if (!menuItems.containsKey("20045")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("20045");
                menuItems.put("20045", pageItem);
            }
            menuItems.get("20045").setLayout("magazine_archive");

            if (!menuItems.containsKey("30045")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("30045");
                menuItems.put("30045", pageItem);
            }
            menuItems.get("30045").setLayout("magazine_archive");

            if (!menuItems.containsKey("50045")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("50045");
                menuItems.put("50045", pageItem);
            }
            menuItems.get("50045").setLayout("magazine_archive");

            if (!menuItems.containsKey("60045")) {
                SideMenuModel pageItem = new SideMenuModel();
                pageItem.setMenuId("60045");
                menuItems.put("60045", pageItem);
            }
            menuItems.get("60045").setLayout("magazine_archive");

            String[] menuArray = new String[menuItems.keySet().size()];
            menuArray = menuItems.keySet().toArray(menuArray);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public void setDirectShowHomePage(boolean directShowHomePage) {
        this.directShowHomePage = directShowHomePage;
    }

    public boolean isDirectShowHomePage() {
        return directShowHomePage;
    }

    public void setLandingMenuModel(SideMenuModel landingMenuModel) {
        this.landingMenuModel = landingMenuModel;
    }

    /**
     * parentIndex counts only left-displayed items, as in getLeftDisplayItem. toPosition indexes
     * the list after the removal: moving position 0 to 2 in [A, B, C, D] gives [B, C] plus A, then
     * D, i.e. [B, C, A, D]. Nothing happens when the parent is missing or fromPosition is past the
     * end.
     */
    public void onMoveChildItem(Context context, int parentIndex, int fromPosition, int toPosition) {
        SideMenuModel menuItem = getLeftDisplayItem(parentIndex);
        if (menuItem != null) {
            ArrayList<SideMenuModel> subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > fromPosition) {
                SideMenuModel model = subMenu.get(fromPosition);
                subMenu.remove(fromPosition);
                subMenu.add(toPosition, model);
                menuItem.setSubMenu(subMenu);
                // Keeps the map entry for this parent id pointing at the object that now holds the
                // new order.
                menuItems.put(menuItem.getMenuId(), menuItem);

                try {
                    // AsyncTask.execute runs the save on a background thread. An exception while
                    // scheduling is printed and the in-memory move still stands.
                    AsyncTask.execute(new SideMenuInsertTask(this, menuItem));
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocks the calling thread on get() until the database read finishes. The result is null if
     * the query threw, because savedOrder then stays unset.
     */
    public List<SideMenuDBItem> getSavedSubSideMenuOrder(String menuId) throws ExecutionException, InterruptedException {
        SubMenuOrderTask orderTask = new SubMenuOrderTask();
        return orderTask.execute(menuId).get();
    }

    public void setSideModelsChanged(boolean sideModelsChanged) {
        this.sideModelsChanged = sideModelsChanged;
    }

    public boolean isSideModelsChanged() {
        return sideModelsChanged;
    }

    /**
     * As a non-static inner class, each task holds a reference to this manager; it exists to run
     * the saved-order query off the calling thread for getSavedSubSideMenuOrder.
     */
    @SuppressLint("StaticFieldLeak")
    public class SubMenuOrderTask extends AsyncTask<String, Void, List<SideMenuDBItem>> {

        public List<SideMenuDBItem> savedOrder;

        @SuppressLint("WrongThread")
        @Override
        public List<SideMenuDBItem> doInBackground(String... params) {
            try {
                // Reads the saved child order for the parent id passed as the first parameter; any
                // exception is swallowed here.
                savedOrder = AndroidRoomDatabase.getDatabase().sideMenuDao().querySubSideMenuOrder(params[0]);
            } catch (Exception ex) {
            }
            // Returns whatever the query produced, or null when it threw.
            return savedOrder;
        }

        @Override
        public void onPostExecute(List<SideMenuDBItem> success) {
            super.onPostExecute(success);
        }
    }
}
