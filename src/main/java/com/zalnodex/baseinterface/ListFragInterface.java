package com.zalnodex.baseinterface;

/**
 * A list page whose rows can hold adult content.
 */
public interface ListFragInterface {

    void onAdultSelected(int position);
}
