/*
 * Stand-in for Realm Java 0.87 (io.realm.internal.Row): no package registry serves the 0.87 API
 * and its native core cannot run on a JVM, so this in-memory replacement is written from the
 * generated SingleEventItemRealmRealmProxy.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of a Table, holding its String values by column index. Writes need a write transaction.
 */
public class Row {

    private final Table table;
    private final List<String> values;
    private boolean attached = true;

    Row(Table table, int columnCount) {
        this.table = table;
        this.values = new ArrayList<String>(Collections.<String>nCopies(columnCount, null));
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        checkAttached();
        return table.indexOf(this);
    }

    public boolean isAttached() {
        return attached;
    }

    public String getString(long columnIndex) {
        checkAttached();
        return values.get((int) columnIndex);
    }

    public void setString(long columnIndex, String value) {
        if (value == null) {
            setNull(columnIndex);
            return;
        }
        checkAttached();
        table.checkWritable();
        values.set((int) columnIndex, value);
    }

    public void setNull(long columnIndex) {
        checkAttached();
        table.checkWritable();
        if (!table.isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Column '" + table.getColumnName(columnIndex) + "' is not nullable.");
        }
        values.set((int) columnIndex, null);
    }

    void addColumn() {
        values.add(null);
    }

    void detach() {
        attached = false;
    }

    private void checkAttached() {
        if (!attached) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
    }
}
