// Stands in for Realm's RealmQuery (realm-android-library): filters the stored objects of one class
// by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private final List<E> candidates;

    RealmQuery(List<E> candidates) {
        this.candidates = new ArrayList<>(candidates);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        List<E> kept = new ArrayList<>();
        for (E candidate : candidates) {
            Object fieldValue = Realm.readField(candidate, fieldName);
            if (fieldValue instanceof Number && value instanceof Number) {
                if (((Number) fieldValue).longValue() == ((Number) value).longValue()) {
                    kept.add(candidate);
                }
            } else if (Objects.equals(fieldValue, value)) {
                kept.add(candidate);
            }
        }
        // Each equalTo narrows the list right away, so later changes to the stored objects are not
        // seen, unlike Realm, which runs the whole query at findFirst.
        candidates.retainAll(kept);
        return this;
    }

    /** The first object stored that matches, or null. */
    public E findFirst() {
        return candidates.isEmpty() ? null : candidates.get(0);
    }
}
