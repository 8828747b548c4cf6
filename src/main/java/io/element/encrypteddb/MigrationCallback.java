/*
 * Connects a SQLDelight schema to the AndroidX SQLite open helper. Creating the database runs the
 * schema's create. Upgrading first runs a caller hook and then the schema's migration, both
 * through an AndroidSqliteDriver wrapped around the given database.
 */
package io.element.encrypteddb;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cash.sqldelight.db.AfterVersion;
import app.cash.sqldelight.db.SqlSchema;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;

import java.util.Arrays;

import kotlin.jvm.functions.Function3;

public final class MigrationCallback extends SupportSQLiteOpenHelper.Callback {
    public final AfterVersion[] callbacks;
    public final Function3 onUpgradeCallback;
    public final SqlSchema schema;

    public MigrationCallback(SqlSchema sqlSchema, Function3 function3) {
        // The version is cast to int before the check below. A larger value still ends in the
        // exception, so no callback is built with a truncated version.
        super((int) sqlSchema.getVersion());
        // Always empty, so migrate receives no AfterVersion steps.
        AfterVersion[] afterVersionArr = new AfterVersion[0];
        if (sqlSchema.getVersion() > 2147483647L) {
            throw new IllegalStateException(("Schema version is larger than Int.MAX_VALUE: " + sqlSchema.getVersion() + ".").toString());
        }
        this.schema = sqlSchema;
        this.callbacks = afterVersionArr;
        this.onUpgradeCallback = function3;
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper.Callback
    public void onCreate(SupportSQLiteDatabase db) {
        this.schema.create(new AndroidSqliteDriver(db));
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper.Callback
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // The hook sees the raw database and both versions before any migration statement runs.
        this.onUpgradeCallback.invoke(db, Integer.valueOf(oldVersion), Integer.valueOf(newVersion));
        this.schema.migrate(new AndroidSqliteDriver(db), oldVersion, newVersion, (AfterVersion[]) Arrays.copyOf(this.callbacks, this.callbacks.length));
    }
}
