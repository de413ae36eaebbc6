/*
 * Shows a static HTML text page in a back-arrow navigation fragment. When arguments are present it
 * shows the about-us HTML under a title read from "arg_title"; otherwise it shows the terms text
 * under the terms title. Links become tappable only when Utils.isHKML() holds, and when
 * Utils.isTWML() holds instead, line spacing is widened.
 */
package com.zalnodex.fragment.page.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.utils.Utils;

public class TandCFragment extends BaseNavigationFragment {

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_t_and_c;
    }

    @Override
    public void updateDataByNetwork() {

    }

    @Override
    public void updateDataByLocal() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
        // The action bar colour is set on attach, before any view exists, using the brand key "2"
        // as given.
        BrandManager.getInstance().setActionBarBrandColor(getActivity(), "2");
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    @Override
    public void onViewCreated(View rootView) {
        Bundle bundle = getArguments();

        TextView tvText = (TextView) rootView.findViewById(R.id.tv);
        if (bundle != null) {
            // Any non-null bundle selects the about-us HTML, even one without "arg_title"; the
            // title then falls back to the about-us string.
            String title = bundle.getString("arg_title", getString(R.string.setting_about_us));
            setFragmentTitle(title);

            tvText.setText(Html.fromHtml(getString(R.string.setting_about_us_html)));
        }
        else {
            setFragmentTitle(getString(R.string.setting_tc));
            tvText.setText(Html.fromHtml(getString(R.string.setting_t_and_c)));
        }

        if (Utils.isHKML()) {
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else if (Utils.isTWML()) {
            tvText.setLineSpacing(0, 1.5f);
        }
    }
}
