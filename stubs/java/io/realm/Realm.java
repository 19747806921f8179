/*
 * Stand-in for Realm Java 0.87 (io.realm.Realm): no package registry serves the 0.87 API and its
 * native core cannot run on a JVM, so this in-memory replacement is written from the app's callers
 * (utility/RealmFunctions, the fragments and activities) and the generated
 * src/main/java/io/realm/SingleEventItemRealmRealmProxy.java.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory Realm. getInstance gives one shared instance per configuration name for the life
 * of the process, counting opens; close() counts down and may be called again when already closed.
 * The data outlives closing.
 *
 * A model class with a generated io.realm.&lt;Name&gt;RealmProxy is stored in that proxy's Table
 * (initTable / validateTable on the ImplicitTransaction, rows addressed through its ColumnInfo);
 * any other model class is stored as plain instances in insertion order.
 */
public final class Realm {

    private static final Map<String, Realm> INSTANCES = new HashMap<String, Realm>();

    private final String path;
    private final ImplicitTransaction transaction;
    private final Map<Class<?>, List<RealmObject>> plainObjects = new HashMap<Class<?>, List<RealmObject>>();
    // Per model class: its proxy schema, or null once the class is known to have no proxy.
    private final Map<Class<?>, ProxySchema> proxySchemas = new HashMap<Class<?>, ProxySchema>();
    private int openCount;

    private Realm(String path) {
        this.path = path;
        this.transaction = new ImplicitTransaction(path);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = INSTANCES.get(configuration.name);
        if (realm == null) {
            realm = new Realm(configuration.name);
            INSTANCES.put(configuration.name, realm);
        }
        realm.openCount++;
        return realm;
    }

    /**
     * Gives back one open. When none is left the instance is closed until the next getInstance;
     * closing an already closed instance does nothing, as Realm only logs it.
     */
    public void close() {
        if (openCount > 0) {
            openCount--;
        }
    }

    /**
     * The configuration name: nothing is written to a file.
     */
    public String getPath() {
        return path;
    }

    public void beginTransaction() {
        checkIfValid();
        transaction.promoteToWrite();
    }

    public void commitTransaction() {
        checkIfValid();
        transaction.commitAndContinueAsRead();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Adds a new object, all fields null (0 for numbers), and returns it live: later queries
     * return it (or, for a proxied class, another proxy of the same row).
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        ProxySchema schema = schemaOf(clazz);
        if (schema != null) {
            return newProxy(clazz, schema, schema.table.getRow(schema.table.addEmptyRow()));
        }
        E object;
        try {
            object = clazz.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-arg constructor", e);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create " + clazz.getName(), e);
        }
        object.realm = this;
        plainListOf(clazz).add(object);
        return object;
    }

    /**
     * Deletes every object of the class.
     */
    public void clear(Class<? extends RealmObject> clazz) {
        checkIfValid();
        checkInTransaction();
        ProxySchema schema = schemaOf(clazz);
        if (schema != null) {
            schema.table.clear();
            return;
        }
        List<RealmObject> objects = plainListOf(clazz);
        for (RealmObject object : objects) {
            object.realm = null;
        }
        objects.clear();
    }

    void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (!transaction.isInWriteTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    boolean isClosed() {
        return openCount <= 0;
    }

    /**
     * The proxied class's table, or null for a class stored as plain instances.
     */
    Table tableOf(Class<? extends RealmObject> clazz) {
        ProxySchema schema = schemaOf(clazz);
        return schema == null ? null : schema.table;
    }

    /**
     * Every stored object of the class, in insertion order.
     */
    <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        List<E> result = new ArrayList<E>();
        ProxySchema schema = schemaOf(clazz);
        if (schema != null) {
            for (long i = 0; i < schema.table.size(); i++) {
                result.add(newProxy(clazz, schema, schema.table.getRow(i)));
            }
        } else {
            for (RealmObject object : plainListOf(clazz)) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    void delete(RealmObject object) {
        checkIfValid();
        checkInTransaction();
        if (object.row != null) {
            object.row.getTable().remove(object.row.getIndex());
            return;
        }
        List<RealmObject> objects = plainListOf(object.getClass());
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                objects.remove(i);
                object.realm = null;
                return;
            }
        }
        throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
    }

    private List<RealmObject> plainListOf(Class<?> clazz) {
        List<RealmObject> objects = plainObjects.get(clazz);
        if (objects == null) {
            objects = new ArrayList<RealmObject>();
            plainObjects.put(clazz, objects);
        }
        return objects;
    }

    private <E extends RealmObject> E newProxy(Class<E> clazz, ProxySchema schema, Row row) {
        E object = clazz.cast(construct(schema.constructor, schema.columnInfo));
        object.realm = this;
        object.row = row;
        return object;
    }

    /**
     * On first use of a class, looks for its generated proxy in this package. If there is one, its
     * table is made with initTable (in a write transaction, as at schema creation) and checked with
     * validateTable, which gives the ColumnInfo every proxy of the class is built with.
     */
    private ProxySchema schemaOf(Class<?> clazz) {
        if (proxySchemas.containsKey(clazz)) {
            return proxySchemas.get(clazz);
        }
        ProxySchema schema = null;
        Class<?> proxyClass;
        try {
            proxyClass = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            proxyClass = null;
        }
        if (proxyClass != null && clazz.isAssignableFrom(proxyClass)) {
            try {
                Method initTable = proxyClass.getMethod("initTable", ImplicitTransaction.class);
                Method validateTable = proxyClass.getMethod("validateTable", ImplicitTransaction.class);
                Constructor<?> constructor = proxyClass.getDeclaredConstructor(ColumnInfo.class);
                constructor.setAccessible(true);
                boolean writing = transaction.isInWriteTransaction();
                if (!writing) {
                    transaction.promoteToWrite();
                }
                Table table;
                try {
                    table = (Table) invoke(initTable, transaction);
                } finally {
                    if (!writing) {
                        transaction.commitAndContinueAsRead();
                    }
                }
                ColumnInfo columnInfo = (ColumnInfo) invoke(validateTable, transaction);
                schema = new ProxySchema(table, columnInfo, constructor);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("Malformed proxy " + proxyClass.getName(), e);
            }
        }
        proxySchemas.put(clazz, schema);
        return schema;
    }

    private static Object invoke(Method method, Object argument) {
        try {
            return method.invoke(null, argument);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object construct(Constructor<?> constructor, Object argument) {
        try {
            return constructor.newInstance(argument);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException) {
            return (RuntimeException) e.getCause();
        }
        return new IllegalStateException(e.getCause());
    }

    private static final class ProxySchema {
        final Table table;
        final ColumnInfo columnInfo;
        final Constructor<?> constructor;

        ProxySchema(Table table, ColumnInfo columnInfo, Constructor<?> constructor) {
            this.table = table;
            this.columnInfo = columnInfo;
            this.constructor = constructor;
        }
    }
}
