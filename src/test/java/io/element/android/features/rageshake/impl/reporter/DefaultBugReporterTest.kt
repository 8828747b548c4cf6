package io.element.android.features.rageshake.impl.reporter

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.stubs.bugreport.StandInBugReportServer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DefaultBugReporterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInBugReportServer()
    private val accounts = StandInAccounts(context)
    private val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 7)
    private val crashStore = PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(context))
    private val reporter = DefaultBugReporter.MetroFactory.newInstance(
        context, MainScope(), DefaultScreenshotHolder(context), crashStore, CoroutineDispatchers(), Provider { OkHttpClient() },
        DefaultUserAgentProvider(buildMeta, RustSdkMetadata()), accounts.store, buildMeta,
        DefaultBugReporterUrlProvider.MetroFactory.newInstance(DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta), accounts.store), RustSdkMetadata(),
        accounts.cache, RustTracingService(buildMeta),
    )

    @After
    fun tearDown() {
        BugReportConfig.url.value = ""
        server.close()
    }

    @Test
    fun `a bug report reaches the server the setting names, with the logs and the last crash, which is then forgotten`() = runBlocking {
        // No server set: nothing is sent.
        assertTrue(reporter.sendBugReport("Calls drop", withLogs = true, withCrashLogs = false, withScreenshot = false).isFailure)

        BugReportConfig.url.value = server.submitUrl
        accounts.signUp("ann")
        File(reporter.currentLogDirectory.also { it.mkdirs() }, "logs.2026-12-15.log").writeText("INFO sync started\n")
        crashStore.setCrashData("""{"exception":"java.lang.IllegalStateException"}""")
        reporter.setCurrentTracingLogLevel("INFO")

        assertTrue(reporter.sendBugReport("Calls drop", withLogs = true, withCrashLogs = true, withScreenshot = false).isSuccess)
        val report = server.reports.single()
        assertEquals("Calls drop", report.fields["text"])
        assertEquals("1.2.3", report.fields["version"])
        assertEquals("@ann:chat.test", report.fields["user_id"])
        assertEquals("INFO", report.fields["tracing_log_level"])
        assertEquals("INFO sync started\n", report.files["logs.2026-12-15.log"]!!.decodeToString())
        assertTrue(report.files["crash.log"]!!.decodeToString().contains("IllegalStateException"))
        assertEquals("", crashStore.crashData().first())
    }
}
