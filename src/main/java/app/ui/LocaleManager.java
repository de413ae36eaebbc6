/*
 * A process-wide holder of the current language, which starts at OmoLanguage.DEFAULT and changes
 * only when the public field is written.
 */
package app.ui;

import omo.redsteedstudios.sdk.publish_model.OmoLanguage;

/**
 * The language the sign-in screens show.
 */
public class LocaleManager {
    public static final LocaleManager instance = new LocaleManager();
    public OmoLanguage currentLanguage = OmoLanguage.DEFAULT;

    public static LocaleManager getInstance() {
        return instance;
    }

    public OmoLanguage getCurrentLanguage() {
        return currentLanguage;
    }
}
