// Stands in for the OMO sign-in SDK's IOmoLanguagePersistenceHandler: where the chosen language is kept.
package omo.redsteedstudios.sdk.internal;

import omo.redsteedstudios.sdk.publish_model.OmoLanguage;

public interface IOmoLanguagePersistenceHandler {

    OmoLanguage getSelectedLanguage();

    String getSelectedLanguageCode();

    boolean isDefaultSelected();

    void setSelectedLanguage(OmoLanguage language);
}
