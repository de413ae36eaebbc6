package com.zalnodex.nextplus.celebritylist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Names of the celebrities of a group, for the switcher on tablets; the row layout's root is the
 * name's TextView, in the closed spinner and in its drop-down alike.
 */
public class CelebritySpinnerAdapter extends ArrayAdapter<String> {

    public CelebritySpinnerAdapter(Context context, int layoutRes, ArrayList<String> celebrityNames) {
        super(context, layoutRes, celebrityNames);
        setDropDownViewResource(layoutRes);
    }
}
