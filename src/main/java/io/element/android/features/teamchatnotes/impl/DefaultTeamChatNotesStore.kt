package io.element.android.features.teamchatnotes.impl

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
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
)
