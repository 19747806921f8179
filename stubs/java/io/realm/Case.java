/*
 * Stand-in for Realm Java 0.87 (io.realm.Case): no package registry serves the 0.87 API and its
 * native core cannot run on a JVM, so this in-memory replacement is written from the app's callers.
 */
package io.realm;

/**
 * Casing of RealmQuery.contains. INSENSITIVE folds Latin-1 letters only, as Realm does.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
