/*
 * Stand-in for Realm Java 0.87 (io.realm.RealmFieldType): no package registry serves the 0.87 API
 * and its native core cannot run on a JVM, so this in-memory replacement is written from the
 * generated SingleEventItemRealmRealmProxy, which only uses STRING columns.
 */
package io.realm;

public enum RealmFieldType {
    STRING
}
