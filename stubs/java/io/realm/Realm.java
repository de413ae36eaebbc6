// Stands in for Realm (io.realm:realm-android-library), which the registry doesn't serve: an
// in-memory object store per configuration name, for the life of the process. Objects are held as
// given (no copies); a transaction only marks the time of writing.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Realm> REALMS = new HashMap<>();

    private final Map<Class<?>, List<RealmModel>> objects = new LinkedHashMap<>();
    private boolean inTransaction;
    private boolean autoRefresh = true;
    private boolean waitStopped;

    private Realm() {
    }

    /**
     * One instance per file name serves every thread, unlike Realm, whose instances are confined
     * to the thread that opened them.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = REALMS.get(configuration.getRealmFileName());
        if (realm == null) {
            realm = new Realm();
            REALMS.put(configuration.getRealmFileName(), realm);
        }
        return realm;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        List<E> stored = (List<E>) (List<?>) objects.get(clazz);
        return new RealmQuery<>(stored == null ? new ArrayList<>() : stored);
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        notifyAll();
    }

    public synchronized boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            synchronized (this) {
                inTransaction = false;
            }
            throw e;
        }
        commitTransaction();
    }

    public synchronized void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        objects.remove(clazz);
    }

    /** A new stored object of clazz whose @PrimaryKey field holds primaryKeyValue. */
    public synchronized <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        field.setAccessible(true);
                        field.set(object, primaryKeyValue);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        store(object);
        return object;
    }

    /**
     * Returns the given object itself and never checks primary keys, unlike Realm, which returns a
     * managed copy and rejects a duplicate key.
     */
    public synchronized <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        store(object);
        return object;
    }

    private void store(RealmModel object) {
        List<RealmModel> list = objects.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(object.getClass(), list);
        }
        if (!list.contains(object)) {
            list.add(object);
        }
    }

    /** Waits until a transaction is committed or stopWaitForChange is called; false if stopped. */
    public synchronized boolean waitForChange() {
        waitStopped = false;
        try {
            // With no open transaction this returns at once, while Realm blocks until another
            // thread commits a change.
            while (inTransaction && !waitStopped) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return !waitStopped;
    }

    public synchronized void stopWaitForChange() {
        waitStopped = true;
        notifyAll();
    }

    /** Instances live for the process here, so closing one releases nothing. */
    public void close() {
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing a Realm is only allowed inside a transaction");
        }
    }

    static Object readField(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
