/*
 * PlatformTestApplication supplies the PlatformBindings that PlatformInitializer is given: a debug
 * BuildMeta, a preferences store, a bug reporter over StandInAccounts' store and cache, and
 * tracing and platform services. The test stores a DEBUG log level and runs the initializer. It
 * then logs one debug line and one verbose line through Timber and reads the bug reporter's
 * current log files. tearDown removes all Timber trees afterwards, because Timber's trees are
 * static and would otherwise carry over into later tests in the same process.
 */
package io.element.android.x.initializer

import android.app.Application
import androidx.datastore.preferences.core.edit
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.platform.RustPlatformService
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.logLevelKey
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timber.log.Timber

/**
 * graph returns the application itself, so a lookup through DependencyInjectionGraphOwner gets
 * this object, which implements PlatformBindings.
 */
class PlatformTestApplication : Application(), DependencyInjectionGraphOwner, PlatformBindings {
    override val graph: Any get() = this
    private val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 7)
    private val preferences by lazy { DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(this)) }
    /**
     * Because the reporter is lazy, each bugReporter() call returns the same instance, so the test
     * reads the same currentLogDirectory that any earlier caller got.
     */
    private val reporter by lazy {
        val accounts = StandInAccounts(this)
        DefaultBugReporter.MetroFactory.newInstance(
            this, MainScope(), DefaultScreenshotHolder(this), PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(this)),
            CoroutineDispatchers(), Provider { OkHttpClient() }, DefaultUserAgentProvider(buildMeta, RustSdkMetadata()), accounts.store,
            buildMeta, DefaultBugReporterUrlProvider.MetroFactory.newInstance(DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta), accounts.store),
            RustSdkMetadata(), accounts.cache, tracingService(),
        )
    }

    /**
     * A new RustTracingService is made on each call; the reporter keeps the one made when it was
     * built.
     */
    override fun tracingService() = RustTracingService(buildMeta)
    override fun platformService() = RustPlatformService(buildMeta)
    override fun bugReporter() = reporter
    override fun preferencesStore() = preferences
    override fun featureFlagService() = DefaultFeatureFlagService(emptySet())
    override fun buildMeta() = buildMeta
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PlatformTestApplication::class)
class PlatformInitializerTest {
    private val app = RuntimeEnvironment.getApplication() as PlatformTestApplication

    @After
    fun tearDown() = Timber.uprootAll()

    @Test
    fun `the app's lines at the stored log level go to the log files a bug report sends`() {
        // The level is stored, and runBlocking waits for the edit to finish, before create runs,
        // so the level is already in the store when the initializer starts.
        runBlocking { app.preferencesStore().store.edit { it[logLevelKey] = "DEBUG" } }

        PlatformInitializer().create(app)
        Timber.tag("Sync").d("sync started")
        // Verbose is below the stored DEBUG level, so the check at the end expects this line to be
        // left out of the files.
        Timber.v("too detailed")

        // listFiles returns null when the directory is missing; orEmpty turns that into an empty
        // text, so the assertions fail on their own instead of throwing.
        val logs = app.bugReporter().currentLogDirectory.listFiles { file -> file.name.startsWith("logs.") && file.name.endsWith(".log") }
            .orEmpty().joinToString("") { it.readText() }
        // Each assertion's message is the log text, so a failing run shows what was actually
        // written.
        assertTrue(logs, logs.contains("DEBUG elementx") && logs.contains("[Sync] sync started"))
        assertFalse(logs, logs.contains("too detailed"))
    }
}
