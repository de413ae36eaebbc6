// Stands in for Realm's DynamicRealm (realm-android-library), handed to a migration.
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }
}
