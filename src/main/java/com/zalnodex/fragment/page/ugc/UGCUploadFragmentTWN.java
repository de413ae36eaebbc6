/*
 * Extends the base upload form with a gender radio group, a district field and a terms checkbox,
 * looked up after the base view setup has run. buildApi shows a short toast and returns null while
 * the terms are unticked. Otherwise it maps the checked radio button to "M", "F" or an empty
 * string and passes the form texts, the district and the current brand to a new UGCUploadApi.
 */
package com.zalnodex.fragment.page.ugc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalnodex.R;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.network.UGCUploadApi;

/**
 * The report form of the Taiwan builds: the reporter's gender and district too, sent for the
 * current brand once the terms are accepted.
 */
public class UGCUploadFragmentTWN extends UGCUploadFragment {

    public RadioGroup genderGroup;
    public EditText districtInput;
    public CheckBox tncCheckBox;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_ugc_upload_twn;
    }

    @Override
    public void onViewCreated(View rootView) {
        // The base class's view setup runs before these three lookups.
        super.onViewCreated(rootView);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.rg_ugc_gender);
        districtInput = (EditText) rootView.findViewById(R.id.et_ugc_district);
        tncCheckBox = (CheckBox) rootView.findViewById(R.id.cb_ugc_tnc);
    }

    @Override
    public UGCUploadApi buildApi() {
        // No request is built while the terms checkbox is unticked; the toast tells the user why.
        if (!tncCheckBox.isChecked()) {
            Toast.makeText(getContext(), R.string.ugc_upload_accept_tnc, Toast.LENGTH_SHORT).show();
            return null;
        }
        // With no radio button checked (Android reports id -1) or any other button checked, gender
        // stays the empty string.
        String gender = "";
        if (genderGroup.getCheckedRadioButtonId() == R.id.rb_ugc_male) {
            gender = "M";
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.rb_ugc_female) {
            gender = "F";
        }
        UGCUploadApi api = new UGCUploadApi();
        api.build(BrandManager.getInstance().getCurrentBrand(), text(titleInput), text(contentInput),
                text(uploaderInput), text(emailInput), text(phoneInput), "", "", gender,
                text(districtInput), true);
        return api;
    }
}
