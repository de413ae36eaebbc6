// Stands in for Realm's RealmObject (realm-android-library): the base of stored model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
