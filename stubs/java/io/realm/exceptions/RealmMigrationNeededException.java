/*
 * Stand-in for Realm Java 0.87 (io.realm.exceptions.RealmMigrationNeededException): no package
 * registry serves the 0.87 API and its native core cannot run on a JVM, so this in-memory
 * replacement is written from the generated SingleEventItemRealmRealmProxy.
 */
package io.realm.exceptions;

/**
 * Thrown by a proxy's validateTable when a table does not match its model class.
 */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
