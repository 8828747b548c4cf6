/*
 * Checks DefaultTeamChatDeviceSafety, which on refresh reads system settings, build tags and
 * installed packages into a report. The report holds refusals, tamper signs, and the labels of the
 * keyboard and screen readers supplied by other apps. Robolectric's package manager, settings and
 * ShadowBuild set the phone state, and the second refresh shows the report updated after the
 * settings change.
 */
package io.element.android.libraries.teamchat.devicecheck

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class TeamChatDeviceSafetyTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Installs a package labelled through nonLocalizedLabel, which is the label the report shows.
     */
    private fun install(packageName: String, label: String) = shadowOf(context.packageManager).installPackage(
        PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        },
    )

    @Test
    fun `a phone with USB debugging or signs of tampering is refused, and other apps' keyboard and screen readers are named`() = runBlocking {
        val resolver = context.contentResolver
        install("com.example.keys", "Keys")
        install("com.example.reader", "Reader")
        // Settings name components as package/class, and the report maps the package to its
        // installed label.
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keys/.Ime")
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.example.reader/.Service")
        val safety = DefaultTeamChatDeviceSafety(context)
        safety.refresh()
        val clean = safety.report.value!!
        // A keyboard and a screen reader from other apps are named but cause no refusal.
        assertEquals(emptySet<TeamChatDeviceRefusal>(), clean.refusals)
        assertEquals("Keys", clean.keyboard?.label)
        assertEquals(listOf("Reader"), clean.screenReaders.map { it.label })

        // Three changes follow: ADB on, test-keys build tags, and an installed package the check
        // treats as a root app.
        Settings.Global.putInt(resolver, Settings.Global.ADB_ENABLED, 1)
        ShadowBuild.setTags("test-keys")
        install("com.topjohnwu.magisk", "Magisk")
        safety.refresh()
        val unsafe = safety.report.value!!
        assertEquals(setOf(TeamChatTamperSign.TEST_KEYS, TeamChatTamperSign.ROOT_APP), unsafe.tamperSigns)
        // USB debugging gives its own refusal, and the two tamper signs give the single
        // TAMPERED_PHONE refusal.
        assertEquals(setOf(TeamChatDeviceRefusal.TAMPERED_PHONE, TeamChatDeviceRefusal.USB_DEBUGGING), unsafe.refusals)
    }
}
