/*
 * Stand-in for Realm Java 0.87 (io.realm.internal.Table): no package registry serves the 0.87 API
 * and its native core cannot run on a JVM, so this in-memory replacement is written from the
 * generated SingleEventItemRealmRealmProxy and io.realm.Realm.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns and rows held in memory. Rows keep insertion order; removing one shifts the later rows
 * down by one index.
 */
public class Table {

    public static final long NO_MATCH = -1;

    private final ImplicitTransaction transaction;
    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Row> rows = new ArrayList<Row>();

    Table(ImplicitTransaction transaction, String name) {
        this.transaction = transaction;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        checkWritable();
        if (getColumnIndex(name) != NO_MATCH) {
            throw new IllegalArgumentException("Column '" + name + "' already exists in " + this.name);
        }
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        for (Row row : rows) {
            row.addColumn();
        }
        return columnNames.size() - 1;
    }

    /**
     * Only "" (no primary key) is supported: none of the app's models declares one.
     */
    public void setPrimaryKey(String columnName) {
        checkWritable();
        if (columnName.length() != 0) {
            throw new IllegalArgumentException("This in-memory Realm supports no primary key, got '" + columnName + "'");
        }
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long size() {
        return rows.size();
    }

    /**
     * Appends a row with every column null and returns its index.
     */
    public long addEmptyRow() {
        checkWritable();
        rows.add(new Row(this, columnNames.size()));
        return rows.size() - 1;
    }

    public Row getRow(long index) {
        return rows.get((int) index);
    }

    /**
     * Removes the row at index; the removed Row, and every object that holds it, stops being valid.
     */
    public void remove(long index) {
        checkWritable();
        rows.remove((int) index).detach();
    }

    public void clear() {
        checkWritable();
        for (Row row : rows) {
            row.detach();
        }
        rows.clear();
    }

    long indexOf(Row row) {
        return rows.indexOf(row);
    }

    void checkWritable() {
        if (!transaction.isInWriteTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
