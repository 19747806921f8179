/*
 * Stand-in for Realm Java 0.87 (io.realm.RealmQuery): no package registry serves the 0.87 API and
 * its native core cannot run on a JVM, so this in-memory replacement is written from the app's
 * callers.
 */
package io.realm;

import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on String fields, named as the model declares them (a proxy's columns carry the same
 * names). Chained conditions are ANDed.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    // The proxy's table, or null when the class is stored as plain instances.
    private final Table table;
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.tableOf(clazz);
    }

    /**
     * Exact, case-sensitive match; a null value matches null fields.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Condition(fieldName, value, null));
        return this;
    }

    /**
     * Substring match. A null value matches nothing.
     */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        conditions.add(new Condition(fieldName, value, casing));
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> matches = new ArrayList<E>();
        for (E object : realm.objectsOf(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<E>(realm, matches);
    }

    /**
     * The first match in insertion order, or null.
     */
    public E findFirst() {
        realm.checkIfValid();
        for (E object : realm.objectsOf(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matches(E object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }

    private final class Condition {
        private final String value;
        // null for equalTo
        private final Case casing;
        private long column = Table.NO_MATCH;
        private Field field;

        Condition(String fieldName, String value, Case casing) {
            this.value = value;
            this.casing = casing;
            if (table != null) {
                column = table.getColumnIndex(fieldName);
                if (column == Table.NO_MATCH) {
                    throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
                }
            } else {
                field = findField(fieldName);
            }
        }

        boolean matches(RealmObject object) {
            String actual = read(object);
            if (casing == null) {
                return value == null ? actual == null : value.equals(actual);
            }
            if (value == null || actual == null) {
                return false;
            }
            if (casing == Case.SENSITIVE) {
                return actual.contains(value);
            }
            return foldLatin1(actual).contains(foldLatin1(value));
        }

        private String read(RealmObject object) {
            if (table != null) {
                return object.row.getString(column);
            }
            try {
                return (String) field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private Field findField(String fieldName) {
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(fieldName);
                    if (f.getType() != String.class) {
                        throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + f.getType().getSimpleName() + ", expected String.");
                    }
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
    }

    // Case.INSENSITIVE folds only Latin-1 letters, as Realm does; other characters stay as they are.
    private static String foldLatin1(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c < 0x100 ? Character.toLowerCase(c) : c);
        }
        return sb.toString();
    }
}
