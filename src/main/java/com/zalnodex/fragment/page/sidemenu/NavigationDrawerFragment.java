/*
 * Base drawer fragment. It requires the host activity to implement NavigationDrawerCallbacks,
 * keeps the selected position across recreation and leaves the content view to subclasses through
 * createListingView. Once setUp receives the DrawerLayout, it ties an ActionBarDrawerToggle to the
 * action bar, so home taps toggle the drawer and each open or close refreshes the options menu.
 * Until setUp runs, drawerLayout and drawerToggle are null, so the methods that use them without a
 * null check need setUp first.
 */
package com.zalnodex.fragment.page.sidemenu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.baseinterface.LeftMenuInterface;

public abstract class NavigationDrawerFragment extends Fragment implements LeftMenuInterface {

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    public NavigationDrawerCallbacks callbacks;


    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    public ActionBarDrawerToggle drawerToggle;

    public DrawerLayout drawerLayout;
    public View drawerView;
    public int mCurrentSelectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a NavigationDrawerCallbacks fails here with a clearer message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }

        // onCreate follows onAttach, so callbacks is already set and the host hears the restored
        // position (0 on a fresh start); drawerLayout is usually still null, so no drawer is
        // closed.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (drawerLayout != null) {
            boolean drawerOpened = isDrawerOpen();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createListingView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate.
        outState.putInt("selected_navigation_drawer_position", mCurrentSelectedPosition);
    }

    public void addDrawerListener(@NonNull DrawerLayout.DrawerListener listener) {
        drawerLayout.addDrawerListener(listener);
    }

    public void removeDrawerListener(@NonNull DrawerLayout.DrawerListener listener) {
        drawerLayout.removeDrawerListener(listener);
    }

    /**
     * @return action bar associated with the navigation drawer
     */
    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public void lockLeftMenu(boolean hasPageHasLeftMenu) {
        // Locked closed: swipe gestures can't open the drawer, though openDrawer calls still can.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Check the left menu is opened or not.
     */
    public boolean isDrawerOpen() {
        // Returns false before setUp.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /*
     * Open LeftMenu
     */
    public void openLeftMenu() {
        drawerLayout.openDrawer(drawerView);
    }

    /*
     * Close LeftMenu
     */
    public void closeLeftMenu() {
        drawerLayout.closeDrawers();
    }

    /**
     * The order is: store the position, let the subclass react, close the drawer if set up, then
     * tell the host activity.
     */
    public void selectItem(int position) {
        mCurrentSelectedPosition = position;
        selectListItem(position);

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Users of this fragment must call this method to setUp the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // drawerView is found in the activity by the fragment's id; the open, close and
        // isDrawerOpen calls all target it.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                this.drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The toggle can fire after the fragment is detached, when getActivity() returns
                // null, so the menu refresh is skipped then.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();

            }
        };

        // Sync the toggle indicator once the layout has been laid out.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // This replaces only a listener set by an earlier setDrawerListener call; listeners added
        // through addDrawerListener stay.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }
}
