package io.element.android.libraries.mediaviewer.impl.local

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.libraries.teamchat.TeamChatSecurityPrompts
import kotlinx.coroutines.withContext

/**
 * What the media viewer and the gallery do with a file outside the app: save it to the phone's Downloads, share
 * it, or open it in another app. A document someone else sent (no photo, video or audio) leaves the app only as the
 * security level's rule for documents from others says: freely, after the user confirmed it ([securityPrompts]), or
 * not at all.
 */
class AndroidLocalMediaActions(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
    private val buildMeta: BuildMeta,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    val securityPrompts: DefaultTeamChatSecurityPrompts,
    private val sessionStore: DatabaseSessionStore,
) {
    /** Copies the file to the phone's Downloads folder. */
    suspend fun saveOnDisk(localMedia: LocalMedia): Result<Unit> = runCatching {
        mayLeave(localMedia)
        withContext(dispatchers.io) {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, localMedia.info.filename)
                put(MediaStore.Downloads.MIME_TYPE, localMedia.info.mimeType ?: "application/octet-stream")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val target = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: error("Downloads can't be written")
            try {
                resolver.openInputStream(localMedia.uri)!!.use { input ->
                    resolver.openOutputStream(target)!!.use { output -> input.copyTo(output) }
                }
            } catch (e: Throwable) {
                resolver.delete(target, null, null)
                throw e
            }
        }
    }

    /** Hands the file to the app the user picks to send it with. */
    suspend fun share(localMedia: LocalMedia): Result<Unit> = runCatching {
        mayLeave(localMedia)
        val send = Intent(Intent.ACTION_SEND)
            .setType(localMedia.info.mimeType ?: "*/*")
            .putExtra(Intent.EXTRA_STREAM, localMedia.uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(Intent.createChooser(send, buildMeta.applicationName))
    }

    /** Opens the file in another app that can read it. */
    suspend fun open(localMedia: LocalMedia): Result<Unit> = runCatching {
        mayLeave(localMedia)
        start(Intent(Intent.ACTION_VIEW).setDataAndType(localMedia.uri, localMedia.info.mimeType ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    private suspend fun mayLeave(localMedia: LocalMedia) {
        if (!localMedia.info.isDocumentFromOthers(sessionStore.getAllSessions().map { it.userId }.toSet())) return
        when (securityLevel.currentPolicy.documentsFromOthers) {
            TeamChatSecurityPolicy.DocumentRule.OPEN -> Unit
            TeamChatSecurityPolicy.DocumentRule.WARN ->
                check(securityPrompts.ask(TeamChatSecurityPrompts.Prompt.HandOutFile(localMedia.info.filename))) { "Not confirmed" }
            TeamChatSecurityPolicy.DocumentRule.KEEP_IN_APP -> error("Files from others stay in the app at this security level")
        }
    }

    private fun start(intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            throw IllegalStateException("No app can take ${intent.type}", e)
        }
    }

    /** Metro's factory of this binding, as the graphs create it. */
    class MetroFactory(
        private val context: Provider<Context>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val buildMeta: Provider<BuildMeta>,
        private val securityLevel: Provider<DefaultTeamChatSecurityLevel>,
        private val securityPrompts: Provider<DefaultTeamChatSecurityPrompts>,
        private val sessionStore: Provider<DatabaseSessionStore>,
    ) : Factory<AndroidLocalMediaActions> {
        override fun invoke() = AndroidLocalMediaActions(
            context.invoke(),
            dispatchers.invoke(),
            buildMeta.invoke(),
            securityLevel.invoke(),
            securityPrompts.invoke(),
            sessionStore.invoke(),
        )
    }
}
