package io.element.android.x.initializer

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import io.element.android.features.cachecleaner.impl.DefaultCacheCleaner
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.teamchatupdate.impl.TeamChatAvailableUpdateStore
import io.element.android.features.teamchatupdate.impl.TeamChatBetaUpdatesStore
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateNotifier
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateServer
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Executors

class StartupTestApplication : Application(), DependencyInjectionGraphOwner, CrashBindings, TeamChatUpdateBindings, CacheCleanerBindings {
    override val graph: Any get() = this
    override fun cacheCleaner() = DefaultCacheCleaner(CoroutineScope(SupervisorJob()), CoroutineDispatchers(io = Dispatchers.IO), cacheDir)
    val crashStore by lazy { PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(this)) }
    override fun preferencesCrashDataStore() = crashStore
    override fun buildMeta() = BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.2.3", 7)
    private val updater by lazy {
        val scope = CoroutineScope(SupervisorJob())
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)
        val available = TeamChatAvailableUpdateStore(this, dispatchers, scope)
        val notifier = TeamChatUpdateNotifier(this)
        val foreground = DefaultAppForegroundStateService()
        val checker = TeamChatUpdateChecker(
            this, buildMeta(), TeamChatUpdateInstaller(this), notifier, foreground, DefaultCurrentCallService(), available,
            TeamChatBetaUpdatesStore(this, dispatchers, scope),
        )
        DefaultTeamChatUpdater(this, scope, checker, notifier, foreground, available, dispatchers)
    }
    override fun teamChatUpdater() = updater
}

@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApplication::class)
class StartupInitializersTest {
    private val app = RuntimeEnvironment.getApplication() as StartupTestApplication

    @Test
    fun `the crash initializer saves a crash with the build's version and hands it on`() = runBlocking {
        var handedOn: Throwable? = null
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        try {
            CrashInitializer().create(app)
            val crash = IllegalStateException("boom")
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

            assertEquals(crash, handedOn)
            val record = app.crashStore.crashData().first()
            assertTrue(record, record.contains("1.2.3") && record.contains(IllegalStateException::class.java.name))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun `the update initializer checks at start and schedules the periodic check`() {
        TeamChatOrgServer().use { server ->
            TeamChatUpdateServer.baseUrl = server.baseUrl + "/apps/"
            dropWorkManager()
            WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())

            TeamChatUpdateInitializer().create(app)

            // The check runs in the app scope and posts its toast to the main thread.
            assertEquals(true, waitFor { ShadowLooper.idleMainLooper(); ShadowToast.showedToast("Checking for updates…").takeIf { it } })
            val workManager = WorkManager.getInstance(app)
            // Scheduling runs on the io dispatcher, after create has returned.
            val periodic = waitFor { workManager.getWorkInfosForUniqueWork("teamchat_update_periodic").get().singleOrNull() }
            assertEquals(WorkInfo.State.ENQUEUED, periodic?.state)
            dropWorkManager()
        }
    }

    @Test
    fun `the cache cleaner initializer removes the temporary media left in the cache, and nothing else`() {
        val upload = app.cacheDir.resolve("media_upload/photo.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        val edited = app.cacheDir.resolve("edited-media/draft/edit.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        val update = app.cacheDir.resolve("update/app.apk").apply { parentFile!!.mkdirs(); writeText("x") }

        CacheCleanerInitializer().create(app)

        assertEquals(true, waitFor { (!upload.exists() && !edited.exists()).takeIf { it } })
        assertTrue(update.exists() && app.cacheDir.resolve("media_upload").isDirectory)
    }

    // Robolectric keeps WorkManager's instance from test to test; dropped, as a new process would have none.
    private fun dropWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
        WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }

    private fun <T : Any> waitFor(read: () -> T?): T? = (1..250).firstNotNullOfOrNull { read() ?: null.also { Thread.sleep(20) } }
}
