package io.element.android.libraries.matrix.impl.workmanager

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import dev.zacsweers.metro.Provider
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.services.analytics.api.AnalyticsService
import timber.log.Timber

/**
 * Vacuums the SQLite databases the app keeps, giving back the space their deleted rows left. The graph names the
 * worker alone (its worker factory, over the context, the session cache and analytics); neither of the last two is
 * needed for the work.
 */
class VacuumDatabaseWorker(
    params: WorkerParameters,
    private val context: Context,
    @Suppress("unused") private val matrixClientProvider: MatrixClientProvider,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        context.databaseList().filterNot { it.endsWith("-journal") || it.endsWith("-wal") || it.endsWith("-shm") }.forEach { name ->
            runCatching {
                SQLiteDatabase.openDatabase(context.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE or SQLiteDatabase.NO_LOCALIZED_COLLATORS).use { it.execSQL("VACUUM") }
            }.onFailure { Timber.w(it, "Could not vacuum the database $name") }
        }
        return Result.success()
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val analyticsService: Provider<out AnalyticsService>,
    ) : TeamChatUpdateWorker.Factory {
        override fun create(params: WorkerParameters): ListenableWorker =
            VacuumDatabaseWorker(params, context(), matrixClientProvider(), analyticsService())
    }
}
