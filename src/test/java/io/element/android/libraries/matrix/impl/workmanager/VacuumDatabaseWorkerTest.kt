/*
 * Builds a SQLite database with free pages left by deleted rows. It then runs VacuumDatabaseWorker
 * through WorkManager, with a worker factory taken from TeamChatUpdateWorker.Factory.Impl. The
 * test checks that the work succeeded and that the freelist is empty afterwards.
 */
package io.element.android.libraries.matrix.impl.workmanager

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.push.dropWorkManager
import io.element.android.services.analytics.noop.NoopAnalyticsService
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VacuumDatabaseWorkerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the worker the graph's worker factory makes gives back the space of the app's deleted rows`() {
        // A database of the app with the free pages its deleted rows left.
        val path = context.getDatabasePath("history.db").also { it.parentFile?.mkdirs() }.path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY or SQLiteDatabase.NO_LOCALIZED_COLLATORS).use { db ->
            db.execSQL("PRAGMA auto_vacuum = NONE")
            db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, body TEXT)")
            // 200 rows of 2,000 characters each, about 400,000 characters in all, span many pages,
            // so the delete leaves a clearly non-zero freelist.
            repeat(200) { db.execSQL("INSERT INTO item (body) VALUES (?)", arrayOf("x".repeat(2_000))) }
            db.execSQL("DELETE FROM item")
        }
        // The database is opened read-only and anew on each call, so each count reflects the file
        // as it stands.
        fun freePages() = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("PRAGMA freelist_count", null).use { it.moveToFirst(); it.getInt(0) }
        }
        assertTrue(freePages() > 0)

        val factory = TeamChatUpdateWorker.Factory.Impl(5, VacuumDatabaseWorker.MetroFactory({ context }, { StandInAccounts(context).cache }, { NoopAnalyticsService() }))
        // WorkManager.initialize fails when an instance already exists, so dropWorkManager runs
        // before it.
        dropWorkManager()
        WorkManager.initialize(
            context,
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).setWorkerFactory(object : WorkerFactory() {
                // Every worker class name goes to factory.create, so the enqueued
                // VacuumDatabaseWorker is built by the factory.
                override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                    factory.create(workerParameters)
            }).build(),
        )
        val request = OneTimeWorkRequest.Builder(VacuumDatabaseWorker::class.java).build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request)
        // The loop polls for up to 10 s and idles Robolectric's main looper on each pass. If the
        // deadline passes first, the state check below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (workManager.getWorkInfoById(request.id).get()?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(request.id).get()?.state)
        // Zero free pages shows the worker vacuumed the same file the test wrote.
        assertEquals(0, freePages())
    }
}
