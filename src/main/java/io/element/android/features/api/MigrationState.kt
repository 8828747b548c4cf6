package io.element.android.features.api

/** Whether the app's data migrations are still running at start; the app shows its content once they are done. */
data class MigrationState(
    val migrationAction: MigrationAction,
)

sealed interface MigrationAction {
    data object Idle : MigrationAction

    data object Migrating : MigrationAction

    data object Migrated : MigrationAction
}
