/*
 * Stand-in for Realm Java 0.87 (io.realm.RealmConfiguration): no package registry serves the 0.87
 * API and its native core cannot run on a JVM, so this in-memory replacement is written from the
 * app's callers (utility/RealmFunctions.configuration).
 */
package io.realm;

import android.content.Context;

/**
 * Names a Realm. Realm.getInstance keeps one in-memory store per name for the life of the process.
 */
public final class RealmConfiguration {

    final String name;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder(Context context) {
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        // The schema is always the model classes of this process and nothing is kept on disk, so
        // there is never an older schema to migrate: the version is not stored.
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
