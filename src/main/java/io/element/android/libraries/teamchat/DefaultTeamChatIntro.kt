package io.element.android.libraries.teamchat

import android.content.Context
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
        // Any failure to read the install and update times counts as not fresh.
        runCatching {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.firstInstallTime == info.lastUpdateTime
        }.onFailure { e -> Timber.w(e, "TeamChat: could not read the install time") }.getOrDefault(false)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatIntro> {
        override fun invoke(): DefaultTeamChatIntro = DefaultTeamChatIntro(context.invoke())
    }
}
