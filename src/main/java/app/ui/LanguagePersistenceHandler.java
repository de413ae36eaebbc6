/*
 * Implements the SDK language persistence interface on top of LanguagePreferences. Each read
 * resolves the stored code through OmoLanguage.getByCode again. Writes store the language code
 * under the "pref_language" key.
 */
package app.ui;

import android.content.Context;

import omo.redsteedstudios.sdk.internal.IOmoLanguagePersistenceHandler;
import omo.redsteedstudios.sdk.publish_model.OmoLanguage;

public class LanguagePersistenceHandler implements IOmoLanguagePersistenceHandler {

    public final LanguagePreferences preferenceStore;

    public LanguagePersistenceHandler(final Context context) {
        this.preferenceStore = LanguagePreferences.getInstance(context);
    }

    @Override
    public OmoLanguage getSelectedLanguage() {
        return OmoLanguage.getByCode(preferenceStore.getLanguageCode());
    }

    @Override
    public String getSelectedLanguageCode() {
        return OmoLanguage.getByCode(preferenceStore.getLanguageCode()).getCode();
    }

    @Override
    public boolean isDefaultSelected() {
        // Compares the resolved language with OmoLanguage.DEFAULT using equals.
        return OmoLanguage.getByCode(preferenceStore.getLanguageCode()).equals(OmoLanguage.DEFAULT);
    }

    @Override
    public void setSelectedLanguage(final OmoLanguage language) {
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously, without reporting failure.
        preferenceStore.preferences.edit().putString("pref_language", language.getCode()).apply();
    }
}
