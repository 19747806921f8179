/*
 * Stand-in for Realm Java 0.87 (io.realm.RealmResults): no package registry serves the 0.87 API and
 * its native core cannot run on a JVM, so this in-memory replacement is written from the app's
 * callers.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The matches of a query, in insertion order, taken when the query ran (not auto-updating).
 * clear() and remove(int) delete the objects from the Realm, inside a write transaction.
 */
public final class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    @Override
    public E remove(int location) {
        E object = objects.get(location);
        realm.delete(object);
        objects.remove(location);
        modCount++;
        return object;
    }

    @Override
    public void clear() {
        realm.checkIfValid();
        realm.checkInTransaction();
        for (E object : objects) {
            // An object deleted since the query ran is already gone.
            if (object.isValid()) {
                realm.delete(object);
            }
        }
        objects.clear();
        modCount++;
    }
}
