/*
 * Tests that DefaultWorkManagerScheduler cancels a session's WorkManager work when that session
 * ends, while other sessions' work stays. Each test first initializes WorkManager with a
 * single-thread executor. It then builds the scheduler over a DefaultSessionObserver backed by a
 * DatabaseSessionStore and submits work delayed by one hour, so the work stays ENQUEUED unless it
 * is cancelled. It reads each session's state through the scheduler's per-session tag and polls
 * every 50 ms, with a 5-second timeout.
 */
package io.element.android.libraries.workmanager.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Succeeds at once, but the one-hour initial delay keeps it from ever running during a test.
 */
class IdleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = Result.success()
}

@RunWith(RobolectricTestRunner::class)
class DefaultWorkManagerSchedulerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The app's start (another test class's) may have left its WorkManager in the process: this test initializes its own.
    @Before
    @After
    fun dropWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
        // WorkManager.initialize throws if an instance already exists, so both static fields are
        // nulled. Doing this after each test too leaves nothing behind for later tests.
        WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun `an account's scheduled work is cancelled when it signs out, another account's stays`() = runBlocking<Unit> {
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        val workManager = WorkManager.getInstance(context)
        val store = DatabaseSessionStore(context)
        val alice = SessionId("@alice:chat.test")
        val bob = SessionId("@bob:chat.test")
        // Both sessions are in the store before the scheduler exists, so removing alice later is a
        // change the observer can report.
        listOf(alice, bob).forEach { store.addSession(SessionData(it.value, "D", "token", "https://chat.test", "password", "")) }
        val scope = CoroutineScope(SupervisorJob())
        val scheduler = DefaultWorkManagerScheduler(workManager, DefaultSessionObserver(store, scope, CoroutineDispatchers()), scope)
        // Gives the observer's coroutines on scope time to start before any work is submitted.
        delay(300)
        listOf(alice, bob).forEach { scheduler.submit(it, OneTimeWorkRequestBuilder<IdleWorker>().setInitialDelay(1, TimeUnit.HOURS)) }
        // Yields null until the tagged work is visible, and also if more than one item carries the
        // tag.
        fun stateOf(sessionId: SessionId) = workManager.getWorkInfosByTag(DefaultWorkManagerScheduler.tagOf(sessionId)).get().singleOrNull()?.state

        withTimeout(5_000) { while (stateOf(alice) == null || stateOf(bob) == null) delay(50) }
        store.removeSession(alice.value)
        withTimeout(5_000) { while (stateOf(alice) != WorkInfo.State.CANCELLED) delay(50) }
        // Only alice's tag was cancelled, so bob's delayed work must still be waiting.
        assertEquals(WorkInfo.State.ENQUEUED, stateOf(bob))
        // Stops the observer's coroutines, which would otherwise outlive the test.
        scope.cancel()
    }

    @Test
    fun `work submitted just before its account signs out is cancelled too`() = runBlocking<Unit> {
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        val workManager = WorkManager.getInstance(context)
        val alice = SessionId("@alice:chat.test")
        // The scheduler's launched coroutines stay queued until advanceUntilIdle, so the submit
        // and the cancel both run only then, in call order.
        val appDispatcher = StandardTestDispatcher()
        val scope = CoroutineScope(SupervisorJob())
        // The store holds no sessions here, so the cancellation can come only from the explicit
        // cancel call.
        val scheduler = DefaultWorkManagerScheduler(workManager, DefaultSessionObserver(DatabaseSessionStore(context), scope, CoroutineDispatchers()), CoroutineScope(appDispatcher))
        scheduler.submit(alice, OneTimeWorkRequestBuilder<IdleWorker>().setInitialDelay(1, TimeUnit.HOURS))
        scheduler.cancel(alice)
        appDispatcher.scheduler.advanceUntilIdle()

        fun stateOf() = workManager.getWorkInfosByTag(DefaultWorkManagerScheduler.tagOf(alice)).get().singleOrNull()?.state
        withTimeout(5_000) { while (stateOf() != WorkInfo.State.CANCELLED) delay(50) }
        scope.cancel()
    }
}
