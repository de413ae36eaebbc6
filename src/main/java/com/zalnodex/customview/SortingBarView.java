/*
 * Controls a sorting bar made of four views found in rootView and moves it among three states:
 * hidden; open, with its sort buttons showing; and closed, with only the open button.
 * initBottomBar must run first: it finds the views, wires the open and close buttons and hides the
 * bar, and every later method skips views that were not found. setSortingBarActionModel builds one
 * equal-width button per model, and a tap marks that button through refreshSortingBarItem before
 * telling the button listener. Listeners may be set before or after initBottomBar, since the click
 * handlers read them only when clicked.
 */
package com.zalnodex.customview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;

import java.util.ArrayList;

/**
 * The sorting bar at the bottom of a list page (views sorting_bar, sorting_bar_items,
 * sorting_bar_open and sorting_bar_close of the page): one button per sort of the menu, opened
 * and closed by its open and close buttons. A page without these views has no bar.
 */
public class SortingBarView {

    /**
     * HIDE hides the whole bar, OPEN shows the items and the close button, and CLOSE shows only
     * the open button.
     */
    public enum SortingBarStatus {
        BAR_ON_HIDE,
        BAR_ON_OPEN,
        BAR_ON_CLOSE
    }

    public interface SortingBarButtonListener {
        void onButtonClicked(int position);
    }

    public interface SortingBarCloseListener {
        void onCloseClicked();
    }

    public interface SortingBarOpenListener {
        void onOpenClicked();
    }

    public final Activity activity;
    public final View rootView;
    public ViewGroup barLayout;
    public LinearLayout itemLayout;
    public View openButton;
    public View closeButton;
    public SortingBarStatus sortingBarStatus = SortingBarStatus.BAR_ON_HIDE;
    public boolean isAutoClose = true;

    private SortingBarButtonListener buttonListener;
    private SortingBarCloseListener closeListener;
    private SortingBarOpenListener openListener;
    /**
     * Never null, because a null list passed in is replaced by an empty one.
     */
    private ArrayList<SideMenuActionModel> actionModels = new ArrayList<>();
    /**
     * Starts at 0 and changes only through refreshSortingBarItem.
     */
    private int selectedPosition;

    public SortingBarView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void initBottomBar() {
        // Without a root view no views are found, and a later state change only updates
        // sortingBarStatus.
        if (rootView == null) {
            return;
        }
        barLayout = (ViewGroup) rootView.findViewById(R.id.sorting_bar);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.sorting_bar_items);
        openButton = rootView.findViewById(R.id.sorting_bar_open);
        closeButton = rootView.findViewById(R.id.sorting_bar_close);
        if (openButton != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSortingBar();
                    if (openListener != null) {
                        openListener.onOpenClicked();
                    }
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSortingBar();
                    if (closeListener != null) {
                        closeListener.onCloseClicked();
                    }
                }
            });
        }
        // The bar stays hidden until a list of sorts arrives.
        hiddenSortingBar();
    }

    public void setSortingBarButtonListener(SortingBarButtonListener listener) {
        buttonListener = listener;
    }

    public void setSortingBarCloseListener(SortingBarCloseListener listener) {
        closeListener = listener;
    }

    public void setSortingBarOpenListener(SortingBarOpenListener listener) {
        openListener = listener;
    }

    public void setSortingBarActionModel(ArrayList<SideMenuActionModel> models) {
        // The list passed in is kept by reference.
        actionModels = models == null ? new ArrayList<SideMenuActionModel>() : models;
        // Before initBottomBar there is no item layout, so the list is stored but no buttons are
        // made.
        if (itemLayout == null) {
            return;
        }
        // Old buttons are dropped, so each call rebuilds the row from the new list.
        itemLayout.removeAllViews();
        for (int i = 0; i < actionModels.size(); i++) {
            TextView item = new TextView(activity);
            item.setGravity(Gravity.CENTER);
            item.setText(actionModels.get(i).getDisplayName());
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is marked before the listener runs, so getSelectedPosition
                    // already returns the new position inside the listener.
                    refreshSortingBarItem(position);
                    if (buttonListener != null) {
                        buttonListener.onButtonClicked(position);
                    }
                }
            });
            // Zero width with weight 1 gives each button an equal share of the row.
            itemLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // A hidden bar turns closed once it has sorts; an open or closed bar keeps its state.
        if (sortingBarStatus == SortingBarStatus.BAR_ON_HIDE) {
            closeSortingBar();
        }
    }

    /**
     * Marks the button of the sort in use.
     */
    public void refreshSortingBarItem(int position) {
        // Stored even before initBottomBar, and not checked against the number of buttons.
        selectedPosition = position;
        if (itemLayout == null) {
            return;
        }
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            // The cast expects every child of the item layout to be a TextView, as
            // setSortingBarActionModel adds them.
            TextView item = (TextView) itemLayout.getChildAt(i);
            // The chosen button takes the brand's current colour and the rest dark grey, so a
            // position outside the row leaves every button grey.
            item.setTextColor(i == position ? BrandManager.getInstance().getCurrentColor() : Color.DKGRAY);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void openSortingBar() {
        setStatus(SortingBarStatus.BAR_ON_OPEN);
    }

    public void closeSortingBar() {
        setStatus(SortingBarStatus.BAR_ON_CLOSE);
    }

    public void hiddenSortingBar() {
        setStatus(SortingBarStatus.BAR_ON_HIDE);
    }

    private void setStatus(SortingBarStatus status) {
        sortingBarStatus = status;
        // Each view is changed only if initBottomBar found it.
        if (barLayout != null) {
            barLayout.setVisibility(status == SortingBarStatus.BAR_ON_HIDE ? View.GONE : View.VISIBLE);
        }
        if (itemLayout != null) {
            itemLayout.setVisibility(status == SortingBarStatus.BAR_ON_OPEN ? View.VISIBLE : View.GONE);
        }
        if (openButton != null) {
            openButton.setVisibility(status == SortingBarStatus.BAR_ON_CLOSE ? View.VISIBLE : View.GONE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(status == SortingBarStatus.BAR_ON_OPEN ? View.VISIBLE : View.GONE);
        }
    }
}
