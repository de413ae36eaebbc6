/*
 * Caches a list emitted by an Rx stream in the session manager's map, keyed by the language given
 * at construction.
 */
package app.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import omo.redsteedstudios.sdk.publish_model.OmoLanguage;

public class LanguageListConsumer implements Consumer<Object> {
    public final SessionManager owner;
    public final OmoLanguage language;

    public LanguageListConsumer(SessionManager owner, OmoLanguage language) {
        this.owner = owner;
        this.language = language;
    }

    @Override
    public void accept(Object o) throws Exception {
        // Replaces any list already stored for this language; a value that is not a List throws
        // ClassCastException.
        owner.listsByLanguage.put(language, (List) o);
    }
}
