package io.element.android.libraries.teamchat

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

/**
 * The TeamChat 2.0 intro's state: its store (whether it was shown), a replay the user asked
 * for, and whether this install is a fresh one (the app was never updated since it was
 * installed), which has nothing new to introduce.
 */
class DefaultTeamChatIntro(context: Context) {
    val storage = TeamChatIntroStorage(context, TeamChatIntroStorage.KIND_INTRO)

    val replayRequested = MutableStateFlow(false)

    val freshInstall: () -> Boolean = {
        runCatching {
            val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            // Equal install and update times mean the package has not been updated since it
            // was installed. Any failure to read them counts as not fresh.
            packageInfo.firstInstallTime == packageInfo.lastUpdateTime
        }.onFailure { e ->
            Timber.w(e, "TeamChat: could not read the install time")
        }.getOrDefault(false)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatIntro> {
        override fun invoke(): DefaultTeamChatIntro = DefaultTeamChatIntro(context.invoke())
    }
}
