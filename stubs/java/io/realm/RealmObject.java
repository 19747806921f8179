/*
 * Stand-in for Realm Java 0.87 (io.realm.RealmObject): no package registry serves the 0.87 API and
 * its native core cannot run on a JVM, so this in-memory replacement is written from the app's
 * callers and the generated SingleEventItemRealmRealmProxy.
 */
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A managed object has its Realm set; a proxy also has its table row.
 */
public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.delete(this);
    }

    public final boolean isValid() {
        if (realm == null || realm.isClosed()) {
            return false;
        }
        return row == null || row.isAttached();
    }
}
