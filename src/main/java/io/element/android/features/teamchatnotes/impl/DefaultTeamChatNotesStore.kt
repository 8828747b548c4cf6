package io.element.android.features.teamchatnotes.impl

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.SingleIn
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.teamchat.TeamChatIntroStorage
import java.io.File

/**
 * The app's notes store: one encrypted file per user in the app's files, sealed with the PIN-bound key while the
 * lock screen's PIN has opened it, else with a key of the Android key store (and again with it once the PIN is removed).
 */
@SingleIn(AppScope::class)
@Inject
class DefaultTeamChatNotesStore(
    @ApplicationContext context: Context,
    pinBoundKey: DefaultTeamChatPinBoundKey,
) : FileTeamChatNotesStore(
    directory = File(context.filesDir, "teamchat_notes"),
    cipher = TeamChatStoreCipher(pinBoundKey, TeamChatIntroStorage.Crypto(alias = "teamchat_notes", unlockedDeviceRequired = false)),
) {
    init {
        // Once the PIN is removed nothing opens the PIN-bound key: the notes are sealed again with the key store's key.
        pinBoundKey.removalListeners.add(Runnable(::resealWithKeyStore))
    }

    /**
     * The graph's factory: the app's context, the PIN-bound key (the one the PIN manager opens), the app's scope and
     * the dispatchers; the last two are not read.
     */
    class MetroFactory(
        @JvmField val context: Provider<*>,
        @JvmField val pinBoundKey: Provider<*>,
        @JvmField val appCoroutineScope: Provider<*>,
        @JvmField val dispatchers: Provider<*>,
    ) : Factory<DefaultTeamChatNotesStore> {
        override fun invoke(): DefaultTeamChatNotesStore =
            DefaultTeamChatNotesStore(context() as Context, pinBoundKey() as DefaultTeamChatPinBoundKey)
    }
}
