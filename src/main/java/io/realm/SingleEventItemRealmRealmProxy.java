/*
 * Maps the SingleEventItemRealm model onto a storage table named "class_SingleEventItemRealm" that
 * holds nine nullable string columns. The nested column-info class resolves each field's column
 * index once per table. The proxy's getters and setters then read and write the inherited row
 * through those indexes, checking the inherited realm's validity first. Static helpers create the
 * table, validate an existing one, build managed objects from a JSONObject or a streamed
 * JsonReader, copy objects into a realm, and make detached plain copies. The table must exist and
 * pass validateTable before the column info it returns can be handed to a proxy's constructor.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.welvilor.interactive.kotak.konclave.structure.Realm.SingleEventItemRealm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for a managed SingleEventItemRealm, so every overridden accessor goes to the row in
 * the table instead of to fields of the plain model object.
 */
public class SingleEventItemRealmRealmProxy extends SingleEventItemRealm
        implements RealmObjectProxy {

    /**
     * Caches the column index of each of the nine fields for one specific table, so accessors
     * don't look up a column by name on every call.
     */
    static final class SingleEventItemRealmColumnInfo extends ColumnInfo
            {

        /**
         * Each index below is a column position in the table given to the constructor and is only
         * meaningful for that table's column layout.
         */
        public final long event_idIndex;
        public final long event_addressIndex;
        public final long fromIndex;
        public final long toIndex;
        public final long bac_imgIndex;
        public final long ask_profileIndex;
        public final long sliderIndex;
        public final long event_nameIndex;
        public final long chatIndex;

        SingleEventItemRealmColumnInfo(String path, Table table) {
            super();
            // The initial capacity of 9 matches the nine columns registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            // Every lookup is done by column name, so the indexes follow the table's own column
            // order rather than the order of these statements.
            this.event_idIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "event_id");
            indicesMap.put("event_id", this.event_idIndex);
            this.event_addressIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "event_address");
            indicesMap.put("event_address", this.event_addressIndex);
            this.fromIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "from");
            indicesMap.put("from", this.fromIndex);
            this.toIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "to");
            indicesMap.put("to", this.toIndex);
            this.bac_imgIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "bac_img");
            indicesMap.put("bac_img", this.bac_imgIndex);
            this.ask_profileIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "ask_profile");
            indicesMap.put("ask_profile", this.ask_profileIndex);
            this.sliderIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "slider");
            indicesMap.put("slider", this.sliderIndex);
            this.event_nameIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "event_name");
            indicesMap.put("event_name", this.event_nameIndex);
            this.chatIndex = getValidColumnIndex(path, table, "SingleEventItemRealm", "chat");
            indicesMap.put("chat", this.chatIndex);

            // Hands the name-to-index map to the ColumnInfo base class, which keeps it for lookups
            // by field name.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by all accessors of this proxy; set once in the constructor and never replaced.
     */
    private final SingleEventItemRealmColumnInfo columnInfo;

    /**
     * Lists the nine field names in the same order initTable creates the columns; it is wrapped as
     * unmodifiable, so callers of getFieldNames can't change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("event_id");
        fieldNames.add("event_address");
        fieldNames.add("from");
        fieldNames.add("to");
        fieldNames.add("bac_img");
        fieldNames.add("ask_profile");
        fieldNames.add("slider");
        fieldNames.add("event_name");
        fieldNames.add("chat");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast throws ClassCastException for any other ColumnInfo subtype; the expected argument
     * is the SingleEventItemRealmColumnInfo that validateTable returns.
     */
    SingleEventItemRealmRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SingleEventItemRealmColumnInfo) columnInfo;
    }

    /**
     * checkIfValid runs before the row is touched, so reading from a closed or invalid realm fails
     * there rather than inside the row access; a null column comes back as null.
     */
    @Override
    public String getEvent_id() {
        realm.checkIfValid();
        return row.getString(columnInfo.event_idIndex);
    }

    /**
     * Null is written with setNull instead of being passed to setString; this relies on the column
     * being nullable, which initTable sets up and validateTable insists on.
     */
    @Override
    public void setEvent_id(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.event_idIndex);
            return;
        }
        row.setString(columnInfo.event_idIndex, value);
    }

    /**
     * Reads the event_address column of this object's row, after the same validity check as the
     * other getters.
     */
    @Override
    public String getEvent_address() {
        realm.checkIfValid();
        return row.getString(columnInfo.event_addressIndex);
    }

    /**
     * Same null handling as setEvent_id: null clears the column, any other string is stored as
     * given.
     */
    @Override
    public void setEvent_address(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.event_addressIndex);
            return;
        }
        row.setString(columnInfo.event_addressIndex, value);
    }

    /**
     * Returns the from column, which may hold null.
     */
    @Override
    public String getFrom() {
        realm.checkIfValid();
        return row.getString(columnInfo.fromIndex);
    }

    /**
     * A null value clears the from column through setNull.
     */
    @Override
    public void setFrom(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.fromIndex);
            return;
        }
        row.setString(columnInfo.fromIndex, value);
    }

    /**
     * Returns the to column, which may hold null.
     */
    @Override
    public String getTo() {
        realm.checkIfValid();
        return row.getString(columnInfo.toIndex);
    }

    /**
     * A null value clears the to column through setNull.
     */
    @Override
    public void setTo(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.toIndex);
            return;
        }
        row.setString(columnInfo.toIndex, value);
    }

    /**
     * Reads bac_img from the row; nothing is cached on the object.
     */
    @Override
    public String getBac_img() {
        realm.checkIfValid();
        return row.getString(columnInfo.bac_imgIndex);
    }

    /**
     * A null value clears bac_img; other values overwrite it directly.
     */
    @Override
    public void setBac_img(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.bac_imgIndex);
            return;
        }
        row.setString(columnInfo.bac_imgIndex, value);
    }

    /**
     * Reads ask_profile from the row.
     */
    @Override
    public String getAsk_profile() {
        realm.checkIfValid();
        return row.getString(columnInfo.ask_profileIndex);
    }

    /**
     * A null value clears ask_profile through setNull.
     */
    @Override
    public void setAsk_profile(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.ask_profileIndex);
            return;
        }
        row.setString(columnInfo.ask_profileIndex, value);
    }

    /**
     * Reads slider as a plain string column.
     */
    @Override
    public String getSlider() {
        realm.checkIfValid();
        return row.getString(columnInfo.sliderIndex);
    }

    /**
     * A null value clears slider through setNull.
     */
    @Override
    public void setSlider(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.sliderIndex);
            return;
        }
        row.setString(columnInfo.sliderIndex, value);
    }

    /**
     * Reads event_name from the row.
     */
    @Override
    public String getEvent_name() {
        realm.checkIfValid();
        return row.getString(columnInfo.event_nameIndex);
    }

    /**
     * A null value clears event_name through setNull.
     */
    @Override
    public void setEvent_name(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.event_nameIndex);
            return;
        }
        row.setString(columnInfo.event_nameIndex, value);
    }

    /**
     * Reads chat, the last of the nine columns.
     */
    @Override
    public String getChat() {
        realm.checkIfValid();
        return row.getString(columnInfo.chatIndex);
    }

    /**
     * A null value clears chat through setNull.
     */
    @Override
    public void setChat(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.chatIndex);
            return;
        }
        row.setString(columnInfo.chatIndex, value);
    }

    /**
     * Creates the table with its nine columns only when it is absent; an existing table is
     * returned as-is without checking its columns, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SingleEventItemRealm")) {
            // This branch runs only when hasTable reported no table, and the columns are then
            // added to whatever getTable returns here.
            Table table = transaction.getTable("class_SingleEventItemRealm");
            // The third argument marks the column as nullable, which the setters' setNull path
            // depends on; all nine columns are created this way.
            table.addColumn(RealmFieldType.STRING, "event_id", true);
            table.addColumn(RealmFieldType.STRING, "event_address", true);
            table.addColumn(RealmFieldType.STRING, "from", true);
            table.addColumn(RealmFieldType.STRING, "to", true);
            table.addColumn(RealmFieldType.STRING, "bac_img", true);
            table.addColumn(RealmFieldType.STRING, "ask_profile", true);
            table.addColumn(RealmFieldType.STRING, "slider", true);
            table.addColumn(RealmFieldType.STRING, "event_name", true);
            table.addColumn(RealmFieldType.STRING, "chat", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_SingleEventItemRealm");
    }

    /**
     * Checks in order that the table exists, has exactly nine columns, and that each field is
     * present, of type STRING and nullable. The first failed check throws
     * RealmMigrationNeededException carrying the realm path. On success it returns the column info
     * that proxies are built with.
     */
    public static SingleEventItemRealmColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SingleEventItemRealm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SingleEventItemRealm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SingleEventItemRealm");
        // Extra columns fail too: a table with 10 columns throws "expected 9 but was 10", and one
        // with 8 throws "expected 9 but was 8".
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        // Reading columns 0 through 8 is within range because the count was just checked to be
        // exactly 9.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because the nullability checks
        // below need its indexes.
        final SingleEventItemRealmColumnInfo columnInfo = new SingleEventItemRealmColumnInfo(transaction.getPath(), table);

        // Presence is checked before type, so a missing column gets its own message instead of
        // failing the type comparison with a null type.
        if (!columnTypes.containsKey("event_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'event_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("event_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'event_id' in existing Realm file.");
        }
        // A non-nullable column is rejected because the setters write null with setNull; initTable
        // always creates these columns as nullable.
        if (!table.isColumnNullable(columnInfo.event_idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'event_id' is required. Either set @Required to field 'event_id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Each remaining field repeats the same three checks, so the first field to fail decides
        // which exception is thrown.
        if (!columnTypes.containsKey("event_address")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'event_address' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("event_address") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'event_address' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.event_addressIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'event_address' is required. Either set @Required to field 'event_address' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // The from field is validated under its exact column name, with no renaming between the
        // field and the column.
        if (!columnTypes.containsKey("from")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'from' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("from") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'from' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fromIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'from' is required. Either set @Required to field 'from' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("to")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'to' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("to") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'to' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.toIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'to' is required. Either set @Required to field 'to' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("bac_img")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bac_img' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bac_img") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'bac_img' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bac_imgIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'bac_img' is required. Either set @Required to field 'bac_img' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("ask_profile")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ask_profile' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ask_profile") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'ask_profile' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ask_profileIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ask_profile' is required. Either set @Required to field 'ask_profile' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("slider")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'slider' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("slider") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'slider' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.sliderIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'slider' is required. Either set @Required to field 'slider' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("event_name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'event_name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("event_name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'event_name' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.event_nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'event_name' is required. Either set @Required to field 'event_name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("chat")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'chat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chat") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'chat' in existing Realm file.");
        }
        // The last nullability check; reaching the return means all nine columns passed all three
        // checks.
        if (!table.isColumnNullable(columnInfo.chatIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'chat' is required. Either set @Required to field 'chat' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        return columnInfo;
    }

    /**
     * Returns the same unmodifiable list on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always adds a new row through createObject, then sets only the keys present in the JSON. A
     * JSON null sets the column to null, and an absent key leaves the column untouched. For
     * example, {"event_id":"e1","chat":null} sets event_id to "e1" and chat to null, and leaves
     * the other seven columns unchanged. The row is added before any key is read, so if a later
     * getString throws JSONException, the row already exists with the columns set so far.
     */
    public static SingleEventItemRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        SingleEventItemRealm obj = realm.createObject(SingleEventItemRealm.class);
        // has and isNull are checked separately so an explicit null can be told apart from a
        // missing key.
        if (json.has("event_id")) {
            if (json.isNull("event_id")) {
                obj.setEvent_id(null);
            } else {
                obj.setEvent_id(json.getString("event_id"));
            }
        }
        if (json.has("event_address")) {
            if (json.isNull("event_address")) {
                obj.setEvent_address(null);
            } else {
                obj.setEvent_address(json.getString("event_address"));
            }
        }
        if (json.has("from")) {
            if (json.isNull("from")) {
                obj.setFrom(null);
            } else {
                obj.setFrom(json.getString("from"));
            }
        }
        if (json.has("to")) {
            if (json.isNull("to")) {
                obj.setTo(null);
            } else {
                obj.setTo(json.getString("to"));
            }
        }
        if (json.has("bac_img")) {
            if (json.isNull("bac_img")) {
                obj.setBac_img(null);
            } else {
                obj.setBac_img(json.getString("bac_img"));
            }
        }
        if (json.has("ask_profile")) {
            if (json.isNull("ask_profile")) {
                obj.setAsk_profile(null);
            } else {
                obj.setAsk_profile(json.getString("ask_profile"));
            }
        }
        if (json.has("slider")) {
            if (json.isNull("slider")) {
                obj.setSlider(null);
            } else {
                obj.setSlider(json.getString("slider"));
            }
        }
        if (json.has("event_name")) {
            if (json.isNull("event_name")) {
                obj.setEvent_name(null);
            } else {
                obj.setEvent_name(json.getString("event_name"));
            }
        }
        if (json.has("chat")) {
            if (json.isNull("chat")) {
                obj.setChat(null);
            } else {
                obj.setChat(json.getString("chat"));
            }
        }
        return obj;
    }

    /**
     * Consumes exactly one JSON object from the reader and fills a new row as the names arrive.
     * The order of names in the stream does not matter, and a repeated name overwrites the earlier
     * value. The row is created before beginObject, so a malformed stream can leave a partly
     * filled row behind.
     */
    public static SingleEventItemRealm createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        SingleEventItemRealm obj = realm.createObject(SingleEventItemRealm.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("event_id")) {
                // nextString cannot read a null token, so the null is consumed with skipValue
                // before the column is cleared; without the skip, the reader would still sit on
                // the value when nextName runs.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEvent_id(null);
                } else {
                    obj.setEvent_id(reader.nextString());
                }
            } else if (name.equals("event_address")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEvent_address(null);
                } else {
                    obj.setEvent_address(reader.nextString());
                }
            } else if (name.equals("from")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFrom(null);
                } else {
                    obj.setFrom(reader.nextString());
                }
            } else if (name.equals("to")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTo(null);
                } else {
                    obj.setTo(reader.nextString());
                }
            } else if (name.equals("bac_img")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBac_img(null);
                } else {
                    obj.setBac_img(reader.nextString());
                }
            } else if (name.equals("ask_profile")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAsk_profile(null);
                } else {
                    obj.setAsk_profile(reader.nextString());
                }
            } else if (name.equals("slider")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSlider(null);
                } else {
                    obj.setSlider(reader.nextString());
                }
            } else if (name.equals("event_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEvent_name(null);
                } else {
                    obj.setEvent_name(reader.nextString());
                }
            } else if (name.equals("chat")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setChat(null);
                } else {
                    obj.setChat(reader.nextString());
                }
            } else {
                // Unknown names have their whole value skipped, nested objects included, so the
                // reader stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Closes the object this call opened, leaving the reader positioned after it for any
        // caller that reads further.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a realm with the same file path. An
     * unmanaged object, whose realm is null, or one from another realm file is copied instead. The
     * comparison uses only the path.
     */
    public static SingleEventItemRealm copyOrUpdate(Realm realm, SingleEventItemRealm object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Always creates a new row and copies all nine values through the source's getters; a null
     * value in the source becomes null in the new row.
     */
    public static SingleEventItemRealm copy(Realm realm, SingleEventItemRealm newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        SingleEventItemRealm realmObject = realm.createObject(SingleEventItemRealm.class);
        // Maps the source object to its new managed copy before the fields are filled, so a caller
        // copying several objects can find copies made earlier.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setEvent_id(newObject.getEvent_id());
        realmObject.setEvent_address(newObject.getEvent_address());
        realmObject.setFrom(newObject.getFrom());
        realmObject.setTo(newObject.getTo());
        realmObject.setBac_img(newObject.getBac_img());
        realmObject.setAsk_profile(newObject.getAsk_profile());
        realmObject.setSlider(newObject.getSlider());
        realmObject.setEvent_name(newObject.getEvent_name());
        realmObject.setChat(newObject.getChat());
        return realmObject;
    }

    /**
     * Builds a plain SingleEventItemRealm holding the current values of a managed one. It returns
     * null when the source is null or currentDepth is past maxDepth. The cache is keyed by the
     * managed object and records the smallest depth at which each object has been copied. For
     * example, an object first copied at depth 2 is cached with minDepth 2. Reached again at depth
     * 3, it is returned as it is. Reached at depth 1, its fields are copied again into the same
     * instance and minDepth becomes 1.
     */
    public static SingleEventItemRealm createDetachedCopy(SingleEventItemRealm realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        SingleEventItemRealm standaloneObject;
        if (cachedObject != null) {
            // Reuse the cached object; refresh it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SingleEventItemRealm)cachedObject.object;
            }
            standaloneObject = (SingleEventItemRealm)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A plain model instance, so the setters called on it are the model's own and not this
            // proxy's row-backed ones.
            standaloneObject = new SingleEventItemRealm();
            // Cached before the fields are filled, so any later lookup during the same detach
            // finds this instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setEvent_id(realmObject.getEvent_id());
        standaloneObject.setEvent_address(realmObject.getEvent_address());
        standaloneObject.setFrom(realmObject.getFrom());
        standaloneObject.setTo(realmObject.getTo());
        standaloneObject.setBac_img(realmObject.getBac_img());
        standaloneObject.setAsk_profile(realmObject.getAsk_profile());
        standaloneObject.setSlider(realmObject.getSlider());
        standaloneObject.setEvent_name(realmObject.getEvent_name());
        standaloneObject.setChat(realmObject.getChat());
        return standaloneObject;
    }

    /**
     * Returns "Invalid object" when the row is no longer valid. Otherwise it builds, for example,
     * "SingleEventItemRealm = [{event_id:e1},{event_address:null},...,{chat:x}]" with the nine
     * fields in column-creation order. A non-null field's getter runs twice, once for the test and
     * once for the value.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SingleEventItemRealm = [");
        stringBuilder.append("{event_id:");
        stringBuilder.append(getEvent_id() != null ? getEvent_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{event_address:");
        stringBuilder.append(getEvent_address() != null ? getEvent_address() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{from:");
        stringBuilder.append(getFrom() != null ? getFrom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{to:");
        stringBuilder.append(getTo() != null ? getTo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bac_img:");
        stringBuilder.append(getBac_img() != null ? getBac_img() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ask_profile:");
        stringBuilder.append(getAsk_profile() != null ? getAsk_profile() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{slider:");
        stringBuilder.append(getSlider() != null ? getSlider() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{event_name:");
        stringBuilder.append(getEvent_name() != null ? getEvent_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chat:");
        stringBuilder.append(getChat() != null ? getChat() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash comes from the realm path, the table name and the row index, not from the field
     * values, so two proxies for the same row hash alike even when they were read at different
     * times.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high half into its low half; an index
        // of 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the realm path, the table name and the row index; two
     * different rows with identical values are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a plain SingleEventItemRealm is never equal to a proxy,
        // even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        SingleEventItemRealmRealmProxy aSingleEventItemRealm = (SingleEventItemRealmRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aSingleEventItemRealm.realm.getPath();
        // Null-aware comparison: two null paths count as a match, while a null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSingleEventItemRealm.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aSingleEventItemRealm.row.getIndex()) return false;

        return true;
    }

    /**
     * The same name initTable creates and validateTable checks: the model name with a "class_"
     * prefix.
     */
    public static String getTableName() {
        return "class_SingleEventItemRealm";
    }
}
