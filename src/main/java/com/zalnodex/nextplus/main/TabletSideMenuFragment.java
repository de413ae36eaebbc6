/*
 * Inflates the tablet side menu and wires its play-all image. A tap opens the main activity at the
 * play-all action url from startup data and logs a page view under that url's id. This repeats the
 * activity choice, extras and logging of MainFragment's action-bar play-all button, so the two
 * stay consistent only if changed together.
 */
package com.zalnodex.nextplus.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Fragment for side menu for tablet.
 */
public class TabletSideMenuFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, //
            final Bundle savedInstanceState) {

        final View view = inflater.inflate(
                R.layout.tablet_side_menu_fragment, container, false);

        final ImageView iv = (ImageView) view.findViewById(R.id.play_all);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogUtil.logI("TabletSideMenuFragment", " play all onclick");
                final String urlPath = StartupData.getStartupDataObject().getPlayAllActionUrl();

                Intent mainIntent;
                // Phones open MainPhoneWrapperActivity and tablets MainActivity, according to the
                // is_tablet resource, with the url passed under mainactivity_key.
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    mainIntent = new Intent(getActivity(), MainPhoneWrapperActivity.class);
                } else {
                    mainIntent = new Intent(getActivity(), MainActivity.class);
                }

                final Bundle mainBundle = new Bundle();
                mainBundle.putString("mainactivity_key", urlPath);
                mainIntent.putExtras(mainBundle);
                startActivity(mainIntent);

                // The id is the fourth slash-separated segment of the url, for example 42 from
                // /a/b/42, with 0 as the default passed to stringConvertToInteger; the url needs
                // at least three slashes for index 3 to exist.
                final int playAllId = Util.stringConvertToInteger(urlPath.split("/")[3], 0);

                LogUtil.logI("TabletSideMenuFragment", "(NGS) playALLId: " + playAllId);

                final LoggingUtils loggingUtils = new LoggingUtils();
                loggingUtils.logNGS(getActivity(), "page_view" , playAllId, "Play All", 0, "", 0, "");
            }
        });

        return view;
    }
}
