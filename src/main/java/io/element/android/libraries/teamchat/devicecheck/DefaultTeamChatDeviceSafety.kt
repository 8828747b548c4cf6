package io.element.android.libraries.teamchat.devicecheck

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.provider.Settings
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Looks at the phone for what may let someone watch or change the app: signs of tampering, an
 * emulator, USB debugging and developer mode, a keyboard and screen readers from other apps.
 */
class DefaultTeamChatDeviceSafety(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers(),
) {
    /** The form the DI graph builds; the checks are the same whatever the build. */
    constructor(context: Context, @Suppress("UNUSED_PARAMETER") buildMeta: BuildMeta, dispatchers: CoroutineDispatchers) :
        this(context, dispatchers)

    data class Report(
        val tamperSigns: Set<TeamChatTamperSign>,
        val isEmulator: Boolean,
        val isUsbDebuggingOn: Boolean,
        val isDeveloperModeOn: Boolean,
        /** The keyboard in use, when it isn't part of the phone's system. */
        val keyboard: TeamChatWatchingApp?,
        val screenReaders: List<TeamChatWatchingApp>,
    ) {
        /** Why the space will not open on this phone, for a level that refuses an unsafe phone. */
        val refusals: Set<TeamChatDeviceRefusal>
            get() = buildSet {
                if (tamperSigns.isNotEmpty()) add(TeamChatDeviceRefusal.TAMPERED_PHONE)
                if (isUsbDebuggingOn) add(TeamChatDeviceRefusal.USB_DEBUGGING)
            }
    }

    private val mutableReport = MutableStateFlow<Report?>(null)

    /** Null until the first [refresh]. */
    val report: StateFlow<Report?> = mutableReport.asStateFlow()

    suspend fun refresh() {
        mutableReport.value = withContext(dispatchers.io) { check() }
    }

    private fun check(): Report {
        val resolver = context.contentResolver
        val packageManager = context.packageManager
        fun installed(packageName: String) = runCatching { packageManager.getApplicationInfo(packageName, 0) }.isSuccess
        fun app(packageName: String): TeamChatWatchingApp? = runCatching {
            val info = packageManager.getApplicationInfo(packageName, 0)
            TeamChatWatchingApp(packageName, packageManager.getApplicationLabel(info).toString())
        }.getOrNull()
        fun isSystem(packageName: String) = runCatching {
            packageManager.getApplicationInfo(packageName, 0).flags and ApplicationInfo.FLAG_SYSTEM != 0
        }.getOrDefault(false)

        val tamperSigns = buildSet {
            if (SU_PATHS.any { File(it).exists() }) add(TeamChatTamperSign.SU_BINARY)
            if (ROOT_APPS.any(::installed)) add(TeamChatTamperSign.ROOT_APP)
            if (Build.TAGS?.contains("test-keys") == true) add(TeamChatTamperSign.TEST_KEYS)
            if (File("/system").canWrite()) add(TeamChatTamperSign.WRITABLE_SYSTEM)
            if (HOOKING_APPS.any(::installed) || runCatching { Class.forName("de.robv.android.xposed.XposedBridge") }.isSuccess) {
                add(TeamChatTamperSign.HOOKING_TOOL)
            }
        }
        val keyboard = Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            ?.substringBefore('/')
            ?.takeIf { it.isNotEmpty() && !isSystem(it) }
            ?.let { app(it) ?: TeamChatWatchingApp(it, it) }
        // Enabled accessibility services, as "package/class" separated by ':'.
        val screenReaders = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            .orEmpty().split(':').map { it.substringBefore('/') }.filter { it.isNotEmpty() }.distinct()
            .map { app(it) ?: TeamChatWatchingApp(it, it) }
        return Report(
            tamperSigns = tamperSigns,
            isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE in setOf("goldfish", "ranchu") ||
                Build.PRODUCT.contains("sdk"),
            isUsbDebuggingOn = Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0) == 1,
            isDeveloperModeOn = Settings.Global.getInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1,
            keyboard = keyboard,
            screenReaders = screenReaders,
        )
    }

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su", "/data/local/bin/su", "/data/local/xbin/su")
        val ROOT_APPS = listOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su", "me.weishu.kernelsu")
        val HOOKING_APPS = listOf("de.robv.android.xposed.installer", "org.lsposed.manager", "org.meowcat.edxposed.manager")
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val buildMeta: Provider<BuildMeta>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<DefaultTeamChatDeviceSafety> {
        override fun invoke() = DefaultTeamChatDeviceSafety(context(), buildMeta(), dispatchers())
    }
}

/** An app found on the phone that may watch the app (a keyboard, a screen reader), with its name as shown. */
data class TeamChatWatchingApp(val packageName: String, @JvmField val label: String)
