// Stands in for the OMO sign-in SDK's OmoMigration: the stand-in store has no older schema.
package omo.redsteedstudios.sdk.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class OmoMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
