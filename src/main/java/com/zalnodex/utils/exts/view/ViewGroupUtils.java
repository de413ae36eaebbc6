package com.zalnodex.utils.exts.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup helpers.
 */
public class ViewGroupUtils {

    /**
     * Replaces the group's content with the layout and sets the listener on its button.
     */
    public static View addViewWitButton(ViewGroup group, int layoutId, int buttonId, View.OnClickListener listener) {
        group.removeAllViews();
        View view = LayoutInflater.from(group.getContext()).inflate(layoutId, group, false);
        View button = view.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(listener);
        }
        group.addView(view);
        return view;
    }
}
