/*
 * Stand-in for Realm Java 0.87 (io.realm.internal.RealmObjectProxy): no package registry serves the
 * 0.87 API and its native core cannot run on a JVM, so this in-memory replacement is written from
 * the generated SingleEventItemRealmRealmProxy.
 */
package io.realm.internal;

import io.realm.RealmObject;

/**
 * Marker of the generated proxy classes.
 */
public interface RealmObjectProxy {

    /**
     * One detached copy made by createDetachedCopy, with the smallest depth it was reached at.
     */
    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
