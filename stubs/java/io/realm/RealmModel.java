// Stands in for Realm's RealmModel (io.realm:realm-android-library), which the registry doesn't serve.
package io.realm;

public interface RealmModel {
}
