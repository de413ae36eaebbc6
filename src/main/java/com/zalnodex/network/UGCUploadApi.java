package com.zalnodex.network;

import android.text.TextUtils;

import com.android.volley.Request;
import com.zalnodex.manager.SettingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * UGCUploadApi
 * <p/>
 * Posts user generated content to the configured api path.
 */
public class UGCUploadApi extends BaseApi {

    public HashMap<String, String> params;

    public String apiPath;


    public UGCUploadApi() {
        // As a POST, genRequest gives this request a 10 second timeout instead of 5.
        setMethod(Request.Method.POST);
    }

    @Override
    public Map<String, String> getRequestParams() {

        if (params == null) {
            params = new HashMap<>();
        }

        return params;
    }

    @Override
    public String getAPIFunctionName() {
        return "";
    }

    @Override
    public String getAPIFullPath() {
        return apiPath;
    }

    @Override
    public boolean isMultiDomainRetry() {
        return false;
    }

    // -----------------------
    // Getter & Setter
    // -----------------------

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Set the api path
     *
     * @param apiPath
     */
    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    /**
     * Build the upload parameters with the default brand id.
     *
     * @param title
     * @param content
     * @param uploader
     * @param email
     * @param phone
     * @param files
     * @param folder
     */

    public void build(String title, String content, String uploader, String email, String phone, String files,
                      String folder) {

        // Replaces any map set through setParams.
        params = new HashMap<>();

        // The second build overwrites this with its own brand id.
        params.put("brandId", "1");
        params.put("title", title);
        params.put("uploader", uploader);
        params.put("email", email);
        params.put("phone", phone);
        params.put("content", content);
        // An empty files value leaves the key out entirely.
        if (!TextUtils.isEmpty(files)) {
            params.put("files", files);
        }

        params.put("folder", folder);

        params.put("cc", SettingManager.selectedLocationDma().CC);
    }


    /*
    Build the upload parameters with a custom brand id, gender, district and terms acceptance
     */

    public void build(String brandId, String title, String content, String uploader, String email, String phone, String files,
                      String folder, String gender, String district, boolean tnc) {

        // Must run first, since it replaces params. The puts below then override brandId and add
        // the extra fields.
        build(title, content, uploader, email, phone, files, folder);

        // Use for brand id custom
        params.put("brandId", brandId);

        params.put("gender", gender);
        params.put("district", district);
        // Sent as "true" or "false".
        params.put("tnc", String.valueOf(tnc));

    }

}
