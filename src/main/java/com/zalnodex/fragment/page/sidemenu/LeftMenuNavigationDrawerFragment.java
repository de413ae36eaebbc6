/*
 * Builds the left navigation drawer: a RecyclerView of side-menu entries taken from
 * SideMenuManager, plus a bottom bar of shortcut buttons. onViewCreated finds the views, wires the
 * buttons and creates the expand, drag-drop, swipe and touch-guard managers. It then calls
 * getDataProvider, which turns the side-menu list into LeftMenuItems, pairing half-grid entries,
 * and either builds the wrapped adapter or swaps the data into the existing one. dataProvider
 * together with currentBrand decide whether a rebuild is needed, and notifyUpdateSideMenu forces
 * one after a delay. Taps on rows and on bottom buttons go to itemClickListener. onDestroyView
 * releases the managers and nulls the view state, so the next view starts a fresh adapter.
 */
package com.zalnodex.fragment.page.sidemenu;

import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.zalnodex.R;
import com.zalnodex.adapter.LeftMenuEDSAdapter;
import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.adapter.model.MenuItem;
import com.zalnodex.baseinterface.LeftSideMenuOnItemClickListener;
import com.zalnodex.fragment.page.listing.BookmarkArticleListFragment;
import com.zalnodex.fragment.page.vr.Demo360Fragment;
import com.zalnodex.leftmenu.ExampleSectionExpandableDataProvider;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;

public class LeftMenuNavigationDrawerFragment extends NavigationDrawerFragment {

    public final static String TAG = LeftMenuNavigationDrawerFragment.class.getSimpleName();

    /**
     * Outermost adapter after the expand, drag and swipe wrapping; this one, not sideMenuAdapter,
     * is the adapter set on the RecyclerView.
     */
    public RecyclerView.Adapter wrappedAdapter;
    public RecyclerViewExpandableItemManager expandableItemManager;
    public RecyclerViewDragDropManager dragDropManager;
    public RecyclerViewSwipeManager swipeManager;
    public RecyclerViewTouchActionGuardManager touchActionGuardManager;

    public LeftMenuEDSAdapter sideMenuAdapter;
    public ExampleSectionExpandableDataProvider dataProvider;
    /**
     * Brand the current dataProvider was built for; getDataProvider rebuilds when it differs from
     * BrandManager's current brand.
     */
    public String currentBrand = "";

    public LeftSideMenuOnItemClickListener itemClickListener;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public View backToAdView;

    /**
     * Half-grid item waiting in getDataProvider for a partner with the same layout type; it is set
     * back to null each time it is added to the list.
     */
    public LeftMenuItem pendingItem;

    public ImageView facebookButton;
    public Button vrButton;
    public ImageView searchButton;
    public ImageView notificationButton;
    public ImageView bookmarkButton;
    public ImageView settingButton;

    public ViewGroup bottomBar;

    /**
     * HKN builds get a black bar and the rest get the brand colour; nothing happens before
     * onViewCreated, while bottomBar is still null.
     */
    public final void updateBottomBarBackground() {

        if (bottomBar != null) {
            if (Utils.isHKN())
                bottomBar.setBackgroundColor(Color.BLACK);
            else
                bottomBar.setBackgroundColor(BrandManager.getInstance().getRealBrandColor());
        }
    }

    /**
     * Rebinds every row after the bar is repainted, so visible rows are drawn again.
     */
    public void changeSideMenuMainBrandColor() {
        updateBottomBarBackground();

        if (sideMenuAdapter != null)
            sideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Position is a group index in dataProvider; expandableItemManager exists only between
     * onViewCreated and onDestroyView.
     */
    public void expandSideMenu(int position) {
        expandableItemManager.expandGroup(position);
    }

    public void collapseSideMenu(int position) {
        if (expandableItemManager.isGroupExpanded(position)) {
            expandableItemManager.collapseGroup(position);
        }
    }

    /**
     * Collapses every group except position; a position outside 0..groupCount-1 collapses them
     * all.
     */
    public void collapseSideMenuExcludePosition(int position) {
        for (int i = 0; i < dataProvider.getGroupCount(); i++) {
            if (position != i) {
                collapseSideMenu(i);
            }
        }
    }

    public View getRecyclerView() {
        return recyclerView;
    }

    public View getBackToApplyDailyView(){

        return backToAdView;
    }

    public ExampleSectionExpandableDataProvider getmDataProvider(){
        return dataProvider;
    }

    /**
     * Looks the view up on each call, so it needs the fragment view to exist. It is hidden for
     * TWN, HKN or brand "1", and only in the other cases does it get the listener.
     */
    public void setBackToAdListener(View.OnClickListener onClickListener) {

        backToAdView = getView().findViewById(R.id.left_drawer_backtoad);
        if (Utils.isTWN() || Utils.isHKN() || "1".equals(BrandManager.getInstance().getCurrentBrand()))
            backToAdView.setVisibility(View.GONE);
        else {
            backToAdView.setOnClickListener(onClickListener);
            backToAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The rebuild runs 500 ms later on the UI thread. Nulling dataProvider forces getDataProvider
     * past its brand check, and clearing pendingItem drops any half item left from an earlier
     * pass. The inner null check skips the work if onDestroyView ran during the delay.
     */
    public void notifyUpdateSideMenu() {
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null) {
                        return;
                    }
                    pendingItem = null;
                    dataProvider = null;
                    getDataProvider();
                }
            }, 500);
        }
    }

    @Override
    public View createListingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());

        facebookButton = (ImageView) getView().findViewById(R.id.btnFacebook);
        vrButton = (Button) getView().findViewById(R.id.btnVR);
        searchButton = (ImageView) getView().findViewById(R.id.btnSearch);
        notificationButton = (ImageView) getView().findViewById(R.id.btnNotification);
        bookmarkButton = (ImageView) getView().findViewById(R.id.btnBookmark);
        settingButton = (ImageView) getView().findViewById(R.id.btnSetting);

        bottomBar = (ViewGroup) getView().findViewById(R.id.vgLeftMenuBottomBar);
        // HKN hides the whole bottom bar, and below it also hides the bookmark, Facebook and
        // notification buttons.
        bottomBar.setVisibility(Utils.isHKN() ? View.GONE : View.VISIBLE);

        // One listener serves all six buttons: it maps the tapped view to a SideMenuModel looked
        // up by a fixed menu id, and HKN uses its own ids for search and settings.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts as an empty model, so the VR button only has to set an id and an
                // unrecognised view still passes on an empty model.
                SideMenuModel menuItem = new SideMenuModel();

                if (v.getId() == R.id.btnFacebook) {
                    menuItem = SideMenuManager.getInstance().getMenuItem("19004");
                }
                else if (v.getId() == R.id.btnSearch) {
                    if (Utils.isHKN())
                        menuItem = SideMenuManager.getInstance().getMenuItem("200501");
                    else
                        menuItem = SideMenuManager.getInstance().getMenuItem("19002");
                }
                else if (v.getId() == R.id.btnNotification) {
                    menuItem = SideMenuManager.getInstance().getMenuItem("19001");
                }
                else if (v.getId() == R.id.btnBookmark) {
                    menuItem = SideMenuManager.getInstance().getMenuItem("70051");
                }
                else if (v.getId() == R.id.btnSetting) {
                    if (Utils.isHKN())
                        menuItem = SideMenuManager.getInstance().getMenuItem("200502");
                    else
                        menuItem = SideMenuManager.getInstance().getMenuItem("19003");
                }
                else if (v.getId() == R.id.btnVR) {
                    // VR gets no SideMenuManager lookup; only its id is set on the empty model.
                    menuItem.setMenuId("900009");
                }
                else {
                    LogUtil.ERROR(TAG, "Cannot handle this view");
                }

                if (itemClickListener != null) {
                    itemClickListener.onSideMenuBottomButtonClickListener(menuItem);
                }
            }
        };

        facebookButton.setOnClickListener(onClickListener);
        vrButton.setOnClickListener(onClickListener);
        settingButton.setOnClickListener(onClickListener);
        notificationButton.setOnClickListener(onClickListener);
        bookmarkButton.setOnClickListener(onClickListener);
        searchButton.setOnClickListener(onClickListener);

        bookmarkButton.setVisibility((!BookmarkArticleListFragment.isEnable() || Utils.isHKN()) ? View.GONE : View.VISIBLE);
        vrButton.setVisibility(Demo360Fragment.isEnable() ? View.VISIBLE : View.GONE);
        facebookButton.setVisibility(Utils.isHKN() ? View.GONE : View.VISIBLE);
        notificationButton.setVisibility(Utils.isHKN() ? View.GONE : View.VISIBLE);

        // restore expandable state
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;

        expandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        touchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        // Blocks vertical scrolling while item animations are running.
        touchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchActionGuardManager.setEnabled(true);

        // drag & drop manager
        dragDropManager = new RecyclerViewDragDropManager();
        final NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.material_shadow_z3_9);
        // Shadow drawn around a row while it is being dragged.
        dragDropManager.setDraggingItemShadowDrawable(drawable);

        swipeManager = new RecyclerViewSwipeManager();

        // The managers must already exist here, because the first build wraps the adapter with
        // them and attaches them.
        getDataProvider();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns early when a provider exists for the current brand. Otherwise it keeps entries whose
     * getLeftDisplay is "1" or whose id is "200502". Layout "1" or "" becomes a plain row,
     * expandable when it has submenus; other layouts become grid or icon rows, which take the
     * display image when the item type matches. An item that fits none of these layouts is left
     * out.
     */
    public void getDataProvider() {
        if (dataProvider != null && currentBrand.equals(BrandManager.getInstance().getCurrentBrand())) {
            return;
        }

        currentBrand = BrandManager.getInstance().getCurrentBrand();

        ArrayList<LeftMenuItem> categoryList = new ArrayList<>();

        ArrayList<SideMenuModel> sideMenuList = SideMenuManager.getInstance().getSideMenuList();
        for (int x = 0; x < sideMenuList.size(); x++) {
            SideMenuModel sideMenu = sideMenuList.get(x);
            if (TextUtils.equals(sideMenu.getLeftDisplay(), "1") || TextUtils.equals(sideMenu.getMenuId(), "200502")) {
                LeftMenuItem item = new LeftMenuItem(sideMenu);

                item.setLeftMenuLayoutType(sideMenu.getLeftMenuLayout());
                // a pending half grid item is paired with the next one of the same layout type
                if (pendingItem != null) {

                    // Example with half items A, B, C of one type followed by full item D: A
                    // becomes pending; B joins A and A is added; C becomes pending; D is not a
                    // matching half item, so C is added alone and D is then handled normally.
                    if (item.isHalfGridLayout() && TextUtils.equals(item.getLeftMenuLayoutType(), pendingItem.getLeftMenuLayoutType())) {
                        //Half layout
                        if (item.getType() == MenuItem.Type.HALF_WIDTH_GRIDICON) {
                            item.setImgRes(sideMenu.getDisplayImage());
                        }
                        pendingItem.addHalfGridMenuItem(item);
                        categoryList.add(pendingItem);
                        pendingItem = null;
                        continue;
                    } else {
                        // An unpartnered pending item is added on its own, and then the current
                        // item goes through the normal path below.
                        categoryList.add(pendingItem);
                        pendingItem = null;
                    }
                }

                if (TextUtils.equals(item.getLeftMenuLayoutType(), "1") || TextUtils.equals(item.getLeftMenuLayoutType(), "")) {

                    // A null or empty submenu list leaves the row non-expandable.
                    if (sideMenu.getSubMenu() != null && sideMenu.getSubMenu().size() != 0) {
                        item.addSubItem(sideMenu.getSubMenu());
                        item.setExanpadable(true);
                    } else {
                        item.setExanpadable(false);
                    }

                    categoryList.add(item);
                } else {

                    if (item.isHalfGridLayout()) {
                        //Half layout
                        if (item.getType() == MenuItem.Type.HALF_WIDTH_GRIDICON) {
                            item.setImgRes(sideMenu.getDisplayImage());
                        }
                        // A half item waits here rather than being added, so the next matching
                        // half item can join it.
                        pendingItem = item;

                        // When the half item is the last source entry no partner can follow, so it
                        // is added at once.
                        if (x == sideMenuList.size() - 1) {
                            categoryList.add(pendingItem);
                            pendingItem = null;
                        }

                    } else if (item.isFullGridLayout()) {
                        //Full layout
                        if (item.getType() == MenuItem.Type.FULL_WIDTH_GRIDICON) {
                            item.setImgRes(sideMenu.getDisplayImage());
                        }
                        categoryList.add(item);
                    } else if (item.isFullIconAndTextLayout()) {
                        if (item.getType() == MenuItem.Type.FULL_ICON_AND_TEXT) {
                            item.setImgRes(sideMenu.getDisplayImage());
                        }
                        categoryList.add(item);
                    } else if (item.isIconAlignLeftLayout()) {
                        if (item.getType() == MenuItem.Type.ICON_ALIGN_LEFT) {
                            item.setImgRes(sideMenu.getDisplayImage());
                        }
                        categoryList.add(item);
                    }
                }
            }
        }

        // Catches a half item still pending because the entries after it were all filtered out by
        // the display check.
        if (pendingItem != null) {
            categoryList.add(pendingItem);
            pendingItem = null;
        }

        dataProvider = new ExampleSectionExpandableDataProvider(getActivity(), categoryList);

        // On rebuilds the adapter, wrappers and managers stay attached and only the provider is
        // swapped; the layout manager's child views are dropped before the full refresh.
        if (sideMenuAdapter != null) {
            sideMenuAdapter.setDataProvider(dataProvider);
            layoutManager.removeAllViews();
            sideMenuAdapter.notifyDataSetChanged();

            return;
        }
//      adapter
        sideMenuAdapter = new LeftMenuEDSAdapter(dataProvider);
        sideMenuAdapter.setAdvListOnItemClickListener(itemClickListener);
        wrappedAdapter = expandableItemManager.createWrappedAdapter(sideMenuAdapter);         // wrap for expanding
        wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter);      // wrap for dragging
        wrappedAdapter = swipeManager.createWrappedAdapter(wrappedAdapter);         // wrap for swiping

        final SwipeDismissItemAnimator animator = new SwipeDismissItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);

        // All four managers attach to the same RecyclerView that holds the wrapped adapter.
        touchActionGuardManager.attachRecyclerView(recyclerView);
        swipeManager.attachRecyclerView(recyclerView);
        dragDropManager.attachRecyclerView(recyclerView);
        expandableItemManager.attachRecyclerView(recyclerView);

    }

    /**
     * Needs sideMenuAdapter, which exists only after the first getDataProvider and before
     * onDestroyView.
     */
    public void setLeftMenuSelectedItem(String id) {
        sideMenuAdapter.setLeftMenuSelectedItem(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBottomBarBackground();
    }

    /**
     * Called from the base class selectItem; here it only logs the position.
     */
    @Override
    public void selectListItem(int position) {
        LogUtil.DEBUG(TAG, "setItemChecked position = " + position);
    }

    @Override
    public void onDestroyView() {
        // Managers are released before the RecyclerView's adapter is cleared, and then the whole
        // wrapper chain is released. Nulling dataProvider and sideMenuAdapter makes the next
        // onViewCreated build a new adapter, whatever currentBrand holds.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }

        if (touchActionGuardManager != null) {
            touchActionGuardManager.release();
            touchActionGuardManager = null;
        }

        if (expandableItemManager != null) {
            expandableItemManager.release();
            expandableItemManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        layoutManager = null;
        sideMenuAdapter = null;
        dataProvider = null;

        super.onDestroyView();
    }

    public void setLeftSideMenuOnItemClickListener(LeftSideMenuOnItemClickListener l) {
        // Stored for the bottom buttons and passed to the adapter now if it exists; otherwise
        // getDataProvider passes it when it creates the adapter.
        itemClickListener = l;
        if (sideMenuAdapter != null) {
            sideMenuAdapter.setAdvListOnItemClickListener(itemClickListener);
        }
    }

    public LeftSideMenuOnItemClickListener getLeftSideMenuOnItemClickListener() {

        return itemClickListener;
    }

}
