// Stands in for the OMO sign-in SDK's OmoLanguage: the languages of its screens.
package omo.redsteedstudios.sdk.publish_model;

public enum OmoLanguage {
    DEFAULT(""), ZH_HK("zh-HK"), ZH_TW("zh-TW"), EN("en");

    private final String code;

    OmoLanguage(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The language part of the code (e.g. "zh"), as a Locale takes it. */
    public String getLabel() {
        int dash = code.indexOf('-');
        return dash < 0 ? code : code.substring(0, dash);
    }

    /** The language of a code, or DEFAULT for an unknown or missing one. */
    public static OmoLanguage getByCode(String code) {
        for (OmoLanguage language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return DEFAULT;
    }
}
