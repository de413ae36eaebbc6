/*
 * Requests the CustomizeCategoryList endpoint using only BaseApi's default path, parameters and
 * query settings.
 */
package com.zalnodex.network;

public class CustomizeCategoryListApi extends BaseApi{

    private static final String API_PATH = "CustomizeCategoryList";

    @Override
    public String getAPIFunctionName() {
        return API_PATH;
    }
}
