/*
 * Stand-in for Realm Java 0.87 (io.realm.internal.ImplicitTransaction): no package registry serves
 * the 0.87 API and its native core cannot run on a JVM, so this in-memory replacement is written
 * from the generated SingleEventItemRealmRealmProxy and io.realm.Realm.
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The tables of one Realm, read-only until promoteToWrite and again after commitAndContinueAsRead.
 */
public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables = new HashMap<String, Table>();
    private boolean inWriteTransaction;

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Returns the named table, creating it when absent, which is only allowed while writing.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            if (!inWriteTransaction) {
                throw new IllegalStateException("Table '" + name + "' does not exist and cannot be created outside a write transaction.");
            }
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }

    public void promoteToWrite() {
        if (inWriteTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        inWriteTransaction = true;
    }

    public void commitAndContinueAsRead() {
        if (!inWriteTransaction) {
            throw new IllegalStateException("Not in a write transaction. Call beginTransaction() first.");
        }
        inWriteTransaction = false;
    }

    public boolean isInWriteTransaction() {
        return inWriteTransaction;
    }
}
