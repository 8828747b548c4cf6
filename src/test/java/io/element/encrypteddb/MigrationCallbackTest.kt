package io.element.encrypteddb

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationCallbackTest {
    /** A schema of one table; version 2 adds a column to it. */
    private class NotesSchema(override val version: Long) : SqlSchema<QueryResult.Value<Unit>> {
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(null, "CREATE TABLE note (id INTEGER PRIMARY KEY, body TEXT NOT NULL)", 0)
            if (version >= 2) driver.execute(null, "ALTER TABLE note ADD COLUMN pinned INTEGER NOT NULL DEFAULT 0", 0)
            return QueryResult.Unit
        }

        override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion): QueryResult.Value<Unit> {
            if (oldVersion < 2 && newVersion >= 2) {
                driver.execute(null, "ALTER TABLE note ADD COLUMN pinned INTEGER NOT NULL DEFAULT 0", 0)
            }
            return QueryResult.Unit
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun open(schema: NotesSchema, onUpgrade: (Any?, Any?, Any?) -> Unit) =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context)
                .name("notes.db")
                .callback(MigrationCallback(schema) { db, old, new -> onUpgrade(db, old, new) })
                .build()
        )

    @Test
    fun `the schema is created at first open, and an upgrade runs the hook and then the schema's migration`() {
        open(NotesSchema(1)) { _, _, _ -> error("no upgrade on a new database") }.apply {
            writableDatabase.execSQL("INSERT INTO note (body) VALUES (?)", arrayOf("kept"))
            close()
        }

        val upgrades = mutableListOf<Pair<Any?, Any?>>()
        val helper = open(NotesSchema(2)) { _, old, new -> upgrades += old to new }
        helper.readableDatabase.query("SELECT body, pinned FROM note").use { cursor ->
            cursor.moveToFirst()
            assertEquals("kept", cursor.getString(0))
            assertEquals(0, cursor.getInt(1))
        }
        assertEquals(listOf<Pair<Any?, Any?>>(1 to 2), upgrades)
        helper.close()
    }

    @Test
    fun `a schema version past Int range is refused`() {
        assertThrows(IllegalStateException::class.java) {
            MigrationCallback(NotesSchema(Int.MAX_VALUE + 1L)) { _, _, _ -> }
        }
    }
}
