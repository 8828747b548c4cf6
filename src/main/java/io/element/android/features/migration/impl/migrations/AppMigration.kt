package io.element.android.features.migration.impl.migrations

/** A change of the app's stored data, run once when the app starts after an update; [order] ranks it among the others. */
interface AppMigration {
    val order: Int

    suspend fun migrate()
}
