/*
 * A lazily created, process-wide reader of the "omo_language" preference file, used for the stored
 * language code.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in screens' language choice, kept in shared preferences under "pref_language".
 */
public class LanguagePreferences {
    public static LanguagePreferences instance;
    public final SharedPreferences preferences;

    public LanguagePreferences(Context context) {
        preferences = context.getSharedPreferences("omo_language", Context.MODE_PRIVATE);
    }

    public static synchronized LanguagePreferences getInstance(Context context) {
        if (instance == null) {
            // It keeps the application context, not the caller's, so the singleton does not hold
            // an activity alive.
            instance = new LanguagePreferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getLanguageCode() {
        // Null when no language was ever stored.
        return preferences.getString("pref_language", null);
    }
}
