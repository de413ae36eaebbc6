// Stands in for Realm's RealmList (realm-android-library): a list of stored objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
