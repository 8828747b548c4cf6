package io.element.android.features.teamchatnotes.impl

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.SingleIn
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.teamchat.TeamChatIntroStorage
import java.io.File

/**
 * The app's notes store: one encrypted file per user in the app's files, sealed with a key of the
 * Android key store.
 */
@SingleIn(AppScope::class)
@Inject
class DefaultTeamChatNotesStore(
    @ApplicationContext context: Context,
) : FileTeamChatNotesStore(
    directory = File(context.filesDir, "teamchat_notes"),
    cipher = TeamChatIntroStorage.Crypto(alias = "teamchat_notes", unlockedDeviceRequired = false),
) {
    /**
     * The graph's factory: the app's context, the PIN-bound key, the app's scope and the dispatchers. The notes are
     * sealed with the key store's key: the PIN-bound key is never opened yet (the PIN manager keeps it unread), so
     * the last three are not read.
     */
    class MetroFactory(
        @JvmField val context: Provider<*>,
        @JvmField val pinBoundKey: Provider<*>,
        @JvmField val appCoroutineScope: Provider<*>,
        @JvmField val dispatchers: Provider<*>,
    ) : Factory<DefaultTeamChatNotesStore> {
        override fun invoke(): DefaultTeamChatNotesStore = DefaultTeamChatNotesStore(context() as Context)
    }
}
