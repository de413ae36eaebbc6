/*
 * Inflates the tablet main content layout without attaching it, leaving that to the fragment
 * manager; the fragment keeps no state and has no other behaviour.
 */
package com.zalnodex.nextplus.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Fragment for main content for tablet.
 */
public class TabletMainContentFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, //
            final Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.tablet_main_content_fragment, container, false);
    }
}
