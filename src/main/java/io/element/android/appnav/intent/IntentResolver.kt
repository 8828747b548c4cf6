package io.element.android.appnav.intent

import android.content.Intent
import android.net.Uri
import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.MatrixPatterns
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.teamchat.TeamChatAppShortcut

/** What an intent the app is opened with asks for. */
sealed interface ResolvedIntent {
    /** A Matrix link (a room, a message or a user) to open. */
    data class Permalink(val permalinkData: PermalinkData) : ResolvedIntent

    /** Content another app shares into this one. */
    data class IncomingShare(val data: ShareIntentData) : ResolvedIntent

    /** A home screen shortcut's screen (TeamChatAppShortcuts publishes them). */
    data class Shortcut(val target: TeamChatAppShortcut.Target) : ResolvedIntent
}

/**
 * Tells what an intent the app is opened with asks for. The first commit builds it (IntentResolver$MetroFactory,
 * case 0) from the OAuth intent resolver, the permalink parser and the share intent handler ([ShareIntentHandler]);
 * the first is held unread (the factory passes it untyped); a share is told from the intent's action and read by the
 * share intent handler. A notification's tap opens the app's own link to its room (see [appRoomLink]); a home screen
 * shortcut its target's screen.
 */
class IntentResolver(
    @Suppress("unused") private val oAuthIntentResolver: Any?,
    private val permalinkParser: DefaultPermalinkParser,
    private val shareIntentHandler: ShareIntentHandler?,
) {
    /** The intent's request, or null when it asks for nothing the app handles. */
    fun resolve(intent: Intent): ResolvedIntent? = when (intent.action) {
        Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> shareIntentHandler?.shareIntentData(intent)?.let(ResolvedIntent::IncomingShare)
        Intent.ACTION_VIEW -> intent.data?.takeIf { it.scheme == "elementx" && it.host == "open" }?.let(::appRoomLink)
            ?: intent.dataString
            ?.let(permalinkParser::parse)
            ?.takeUnless { it is PermalinkData.FallbackLink }
            ?.let(ResolvedIntent::Permalink)
        // A shortcut's intent names its target by id in an extra, as TeamChatAppShortcuts writes it.
        "io.element.android.x.teamchat.OPEN_SHORTCUT" -> intent.getStringExtra("teamchat_shortcut_target")
            ?.let { id -> TeamChatAppShortcut.Target.entries.firstOrNull { it.id == id } }
            ?.let(ResolvedIntent::Shortcut)
        else -> null
    }

    /**
     * The room (and message) of the app's own link `elementx://open/<room id>/<alias>/<event id>/<thread id>`, each part
     * percent-encoded and the empty ones kept as empty segments, as DefaultIntentProvider writes it for a notification.
     */
    private fun appRoomLink(uri: Uri): ResolvedIntent? {
        val parts = uri.encodedPath.orEmpty().removePrefix("/").split('/').map(Uri::decode)
        val roomId = parts[0].takeIf(MatrixPatterns::isRoomId) ?: return null
        val eventId = parts.getOrNull(2)?.takeIf(MatrixPatterns::isEventId)?.let(::EventId)
        return ResolvedIntent.Permalink(PermalinkData.RoomLink(RoomIdOrAlias.Id(RoomId(roomId)), eventId, emptyList()))
    }
}
