/*
 * Stores the push history in one SQLite table through SQLiteOpenHelper and exposes it both as a
 * list and as a flow. Each write bumps a counter state flow, and selectAllFlow maps every counter
 * value to a fresh full query. Readers therefore get the whole list again after any insert or
 * clear. Each insert also trims the table to the newest MAX_ITEMS rows, judged by autoincrement
 * id.
 */
package io.element.android.libraries.push.impl.impl

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.api.history.PushHistoryItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** The push history, kept on disk: the latest [MAX_ITEMS] pushes, newest first. */
class PushDatabaseImpl(
    context: Context,
) {
    /**
     * Version 1 with an empty onUpgrade: the table is created only when the database file doesn't
     * exist yet.
     */
    private val helper = object : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // id is what orders the rows. "Newest first" means highest id, not latest pushDate.
            // hasBeenResolved is stored as 0 or 1.
            db.execSQL(
                "CREATE TABLE PushHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, pushDate INTEGER NOT NULL, providerInfo TEXT NOT NULL, " +
                    "eventId TEXT, roomId TEXT, sessionId TEXT, hasBeenResolved INTEGER NOT NULL, comment TEXT)",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }
    /**
     * A counter, not data: its value only makes the flow emit. Starting at 0 means a new collector
     * queries once right away.
     */
    private val changes = MutableStateFlow(0)

    fun insertPushHistory(item: PushHistoryItem) {
        helper.writableDatabase.run {
            insert(TABLE, null, ContentValues().apply {
                put("pushDate", item.pushDate)
                put("providerInfo", item.providerInfo)
                put("eventId", item.eventId?.value)
                put("roomId", item.roomId?.value)
                put("sessionId", item.sessionId?.value)
                put("hasBeenResolved", if (item.hasBeenResolved) 1 else 0)
                put("comment", item.comment)
            })
            // Keeps the newest MAX_ITEMS ids. With ids 1 to 1001, the subquery yields 2 to 1001,
            // so only row 1 is deleted.
            delete(TABLE, "id NOT IN (SELECT id FROM $TABLE ORDER BY id DESC LIMIT ?)", arrayOf(MAX_ITEMS.toString()))
        }
        // Bumped only after the write, so a collector's query sees the new row. A StateFlow
        // conflates, so several quick inserts may lead to a single re-query.
        changes.value++
    }

    /**
     * Reads every row, highest id first. use closes the cursor even when a column lookup throws.
     */
    fun selectAll(): List<PushHistoryItem> = helper.readableDatabase.query(TABLE, null, null, null, null, null, "id DESC").use { cursor ->
        fun text(column: String) = cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        buildList {
            while (cursor.moveToNext()) {
                // A null providerInfo reads back as empty text. hasBeenResolved is true only for a
                // stored 1.
                add(
                    PushHistoryItem(
                        pushDate = cursor.getLong(cursor.getColumnIndexOrThrow("pushDate")),
                        providerInfo = text("providerInfo").orEmpty(),
                        eventId = text("eventId")?.let(::EventId),
                        roomId = text("roomId")?.let(::RoomId),
                        sessionId = text("sessionId")?.let(::SessionId),
                        hasBeenResolved = cursor.getInt(cursor.getColumnIndexOrThrow("hasBeenResolved")) == 1,
                        comment = text("comment"),
                    ),
                )
            }
        }
    }

    /** The history, again each time it changes. */
    fun selectAllFlow(): Flow<List<PushHistoryItem>> = changes.map { selectAll() }

    /**
     * Deletes every row but keeps the table. With AUTOINCREMENT, ids of later inserts continue
     * above the removed ones.
     */
    fun removeAll() {
        helper.writableDatabase.delete(TABLE, null, null)
        changes.value++
    }

    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<PushDatabaseImpl> {
        override fun invoke(): PushDatabaseImpl = newInstance(context.invoke())

        companion object {
            fun create(context: Provider<Context>) = MetroFactory(context)

            fun newInstance(context: Context) = PushDatabaseImpl(context)
        }
    }

    private companion object {
        const val DATABASE_NAME = "push_database.db"
        const val TABLE = "PushHistory"
        /**
         * Passed as text to the trim's LIMIT bound.
         */
        const val MAX_ITEMS = 1000
    }
}
