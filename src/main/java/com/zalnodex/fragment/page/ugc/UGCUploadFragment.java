/*
 * Collects a report in five text fields and posts it with UGCUploadApi to the API domain joined
 * with the side menu item's API path. submit checks the form, builds the request and puts the form
 * into a sending state, which the reply then ends; a success also clears the title and content.
 * The action bar takes a brand colour while the fragment is attached, and the theme is reset when
 * it detaches.
 */
package com.zalnodex.fragment.page.ugc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.UGCUploadApi;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * The report form (menu 900015): title, content and the reporter's name, email and phone, posted
 * to the menu's API path.
 */
public class UGCUploadFragment extends BaseNavigationFragment {

    public static final String TAG = "UGCUploadFragment";

    public EditText titleInput;
    public EditText contentInput;
    public EditText uploaderInput;
    public EditText emailInput;
    public EditText phoneInput;
    public View submitButton;
    public View progressView;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_ugc_upload;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
        // The colour set here is undone in onDetach, so the two calls must stay paired.
        BrandManager.getInstance().setActionBarBrandColor(activity, "2");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrandManager.getInstance().resetBrandTheme(getMainActivity());
    }

    @Override
    public void updateDataByNetwork() {
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void onViewCreated(View rootView) {
        setFragmentTitle(getString(R.string.ugc_header));
        titleInput = (EditText) rootView.findViewById(R.id.et_ugc_title);
        contentInput = (EditText) rootView.findViewById(R.id.et_ugc_content);
        uploaderInput = (EditText) rootView.findViewById(R.id.et_ugc_uploader);
        emailInput = (EditText) rootView.findViewById(R.id.et_ugc_email);
        phoneInput = (EditText) rootView.findViewById(R.id.et_ugc_phone);
        progressView = rootView.findViewById(R.id.pb_ugc_uploading);
        submitButton = rootView.findViewById(R.id.btn_ugc_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty.
     */
    public static String text(EditText input) {
        return input.getText().toString().trim();
    }

    /**
     * A title and a content are needed; the form is sent once at a time and cleared when it got
     * through.
     */
    public final void submit() {
        // Checked before any request is built, so an incomplete form sends nothing.
        if (TextUtils.isEmpty(text(titleInput)) || TextUtils.isEmpty(text(contentInput))) {
            Toast.makeText(getContext(), R.string.ugc_upload_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        UGCUploadApi api = buildApi();
        // A null request stops the submit without any message.
        if (api == null) {
            return;
        }
        SideMenuModel menu = getArguments() == null ? null
                : SideMenuManager.getInstance().getMenuItem(getArguments().getString(ARG_SIDE_MENU_ID, ""));
        // A menu that is missing or has no path cannot be posted to, and this is reported like a
        // network error.
        if (menu == null || TextUtils.isEmpty(menu.getApiPath())) {
            Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The menu path is appended to the API domain as it is, so it must join onto the domain
        // directly.
        api.setApiPath(api.getAPIDomain() + menu.getApiPath());
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the fragment has left its activity is dropped, and
                // the views are left alone.
                if (getActivity() == null) return;
                setSending(false);
                Toast.makeText(getContext(), R.string.ugc_upload_success, Toast.LENGTH_SHORT).show();
                clearForm();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // On failure the fields are kept so the user can send again.
                setSending(false);
                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
        // The button is disabled before the request starts and enabled again by either reply, so
        // only one report is in flight at a time.
        setSending(true);
        api.getAPIData();
    }

    /**
     * The request with the form's fields, or null when the form is not ready to send.
     */
    public UGCUploadApi buildApi() {
        UGCUploadApi api = new UGCUploadApi();
        // The request's last two fields are sent as empty strings.
        api.build(text(titleInput), text(contentInput), text(uploaderInput), text(emailInput),
                text(phoneInput), "", "");
        return api;
    }

    /**
     * Only the title and content are cleared; the reporter's name, email and phone stay for the
     * next report.
     */
    public void clearForm() {
        titleInput.setText("");
        contentInput.setText("");
    }

    public final void setSending(boolean sending) {
        submitButton.setEnabled(!sending);
        progressView.setVisibility(sending ? View.VISIBLE : View.GONE);
    }
}
