// Stands in for Caldroid's CaldroidListener (com.roomorama:caldroid), whose served build is made on
// the old support library and can't be added to an AndroidX fragment.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    /** month is 1 to 12. */
    public void onChangeMonth(int month, int year) {
    }

    public void onLongClickDate(Date date, View view) {
    }

    public void onCaldroidViewCreated() {
    }
}
