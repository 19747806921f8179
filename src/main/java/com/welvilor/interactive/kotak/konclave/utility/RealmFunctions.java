/*
 * Generic Realm helpers that query, read and delete objects of any RealmObject class. Every method
 * opens the shared mRealm lazily from configuration(context) on first use and keeps it open until
 * closeDb, which nulls it so the next call reopens it. The results returned are live and tied to
 * that instance, so they stop being usable after closeDb.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.content.Context;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;

public class RealmFunctions {

    public Realm mRealm;

    public <T extends RealmObject> List<T> getAllList(Context context, Class<T> clazz) {
        if (mRealm == null) mRealm = Realm.getInstance(configuration(context));
        return mRealm.where(clazz).findAll();
    }

    public <T extends RealmObject> List<T> getListByValue(Context context, Class<T> clazz, String key, String value) {
        if (mRealm == null) mRealm = Realm.getInstance(configuration(context));
        // contains with Case.INSENSITIVE matches any record whose field holds the value as a
        // substring, ignoring case, unlike the exact equalTo in getValue.
        return mRealm.where(clazz).contains(key, value, Case.INSENSITIVE).findAll();
    }

    public <T extends RealmObject> boolean deleteRecordByValue(Context context, Class<T> clazz, String key, String value) {
        if (mRealm == null) mRealm = Realm.getInstance(configuration(context));
        // Only the first match is removed; false means nothing matched and nothing was written.
        T obj = mRealm.where(clazz).contains(key, value, Case.INSENSITIVE).findFirst();
        if (obj == null)
            return false;
        mRealm.beginTransaction();
        obj.removeFromRealm();
        mRealm.commitTransaction();

        return true;
    }

    public <T extends RealmObject> T getValue(Context context, Class<T> clazz, String key, String value) {
        if (mRealm == null) mRealm = Realm.getInstance(configuration(context));
        return mRealm.where(clazz).equalTo(key, value).findFirst();
    }

    public <T extends RealmObject> boolean deleteAllRows(Context context, Class<T> clazz) {
        if (mRealm == null) mRealm = Realm.getInstance(configuration(context));
        final RealmResults<T> result = mRealm.where(clazz).findAll();
        mRealm.beginTransaction();
        // Writes must sit inside a transaction, so clear runs between begin and commit.
        result.clear();
        mRealm.commitTransaction();

        if (result.size() == 0)
            return true;
        else
            return false;
    }

    public <T extends RealmObject> void deleteRow(Context context, Class<T> clazz, int pos) {
        // getAllList also opens mRealm, which the transaction below relies on; pos indexes the
        // findAll order.
        List<T> arrayList = getAllList(context, clazz);
        mRealm.beginTransaction();
        arrayList.remove(pos);
        mRealm.commitTransaction();
    }


    public void closeDb() {
        if (mRealm != null)
            mRealm.close();
        mRealm = null;
    }

    public RealmConfiguration configuration(Context context) {

        // A schema change wipes the stored file rather than migrating it, so cached data is lost
        // when the schema changes.
        return new RealmConfiguration.Builder(context).name("Mfox.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
    }
}
