package io.element.android.features.migration.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.api.MigrationAction
import io.element.android.features.api.MigrationState
import io.element.android.features.migration.impl.migrations.AppMigration
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.flow.first

/**
 * Runs, in their order, the app's data migrations that have not run yet, each recorded in
 * [migrationStore] once done; a first start with no data to migrate records the last one without
 * running any.
 */
class MigrationPresenter(
    private val migrationStore: DefaultMigrationStore,
    private val migrations: Set<AppMigration>,
) : Presenter<MigrationState> {
    private val orderedMigrations = migrations.sortedBy { it.order }

    @Composable
    override fun present(): MigrationState {
        var action by remember { mutableStateOf<MigrationAction>(MigrationAction.Idle) }
        LaunchedEffect(Unit) {
            val lastMigration = orderedMigrations.lastOrNull()?.order ?: 0
            val version = migrationStore.applicationMigrationVersion().first()
            if (version < 0) {
                // A first start: there is no earlier data to migrate.
                migrationStore.setApplicationMigrationVersion(lastMigration)
            } else {
                val pending = orderedMigrations.filter { it.order > version }
                if (pending.isNotEmpty()) action = MigrationAction.Migrating
                pending.forEach {
                    it.migrate()
                    migrationStore.setApplicationMigrationVersion(it.order)
                }
            }
            action = MigrationAction.Migrated
        }
        return MigrationState(migrationAction = action)
    }

    /** The graph gives the store and the migrations' set (of R8-merged factories) as untyped providers. */
    class MetroFactory(
        private val migrationStore: Provider<*>,
        private val migrations: Provider<*>,
    ) : Factory<MigrationPresenter> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(): MigrationPresenter =
            newInstance(migrationStore.invoke() as DefaultMigrationStore, migrations.invoke() as Set<AppMigration>)

        companion object {
            fun create(migrationStore: Provider<*>, migrations: Provider<*>) = MetroFactory(migrationStore, migrations)

            fun newInstance(migrationStore: DefaultMigrationStore, migrations: Set<AppMigration>) = MigrationPresenter(migrationStore, migrations)
        }
    }
}
