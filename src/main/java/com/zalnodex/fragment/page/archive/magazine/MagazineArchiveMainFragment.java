/*
 * Sets the page title from the side menu item named in its arguments. The first time its view is
 * made, it adds a MagazineArchiveListFragment to its container, passing a copy of its own
 * arguments plus the menu's API path. It loads nothing itself: both update methods are empty and
 * the child list does the fetching.
 */
package com.zalnodex.fragment.page.archive.magazine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * The magazine archive page of a brand (menus 20045, 30045, 50045, 60045): its past issues, listed
 * by MagazineArchiveListFragment from the menu's API path.
 */
public class MagazineArchiveMainFragment extends BaseNavigationFragment {

    public static final String TAG = "MagazineArchiveMainFragment";

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_magazine_archive;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void updateDataByNetwork() {
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void onViewCreated(View rootView) {
        // Missing arguments are read as an empty bundle, so the menu lookup gets an empty id.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        SideMenuModel menu = SideMenuManager.getInstance().getMenuItem(args.getString(ARG_SIDE_MENU_ID, ""));
        // An unknown menu falls back to the generic archive title.
        setFragmentTitle(menu == null ? getString(R.string.archive_title) : menu.getDisplayName());

        // The list is added once; a recreated view finds it in the child fragment manager.
        if (getChildFragmentManager().findFragmentById(R.id.magazine_archive_container) == null) {
            MagazineArchiveListFragment listFragment = new MagazineArchiveListFragment();
            // The list receives every argument of this page, with the API path added when the menu
            // is known. Without a path, the list shows its empty view.
            Bundle listArgs = new Bundle(args);
            if (menu != null) {
                listArgs.putString(ARG_API_PATH, menu.getApiPath());
            }
            listFragment.setArguments(listArgs);
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved, at the cost of it not being restored.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.magazine_archive_container, listFragment)
                    .commitAllowingStateLoss();
        }
    }
}
