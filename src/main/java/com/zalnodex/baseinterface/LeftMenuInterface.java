package com.zalnodex.baseinterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A side menu drawer: it makes the menu's view and marks the item selected.
 */
public interface LeftMenuInterface {

    View createListingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void selectListItem(int position);
}
