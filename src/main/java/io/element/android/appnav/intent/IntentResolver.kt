package io.element.android.appnav.intent

import android.content.Intent
import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser

/** What an intent the app is opened with asks for. */
sealed interface ResolvedIntent {
    /** A Matrix link (a room, a message or a user) to open. */
    data class Permalink(val permalinkData: PermalinkData) : ResolvedIntent

    /** Content another app shares into this one. */
    data class IncomingShare(val data: ShareIntentData) : ResolvedIntent
}

/**
 * Tells what an intent the app is opened with asks for. The first commit builds it (IntentResolver$MetroFactory,
 * case 0) from the OAuth intent resolver, the permalink parser and the share intent handler ([ShareIntentHandler]);
 * the first is held unread (the factory passes it untyped); a share is told from the intent's action and read by the
 * share intent handler.
 */
class IntentResolver(
    @Suppress("unused") private val oAuthIntentResolver: Any?,
    private val permalinkParser: DefaultPermalinkParser,
    private val shareIntentHandler: ShareIntentHandler?,
) {
    /** The intent's request, or null when it asks for nothing the app handles. */
    fun resolve(intent: Intent): ResolvedIntent? = when (intent.action) {
        Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> shareIntentHandler?.shareIntentData(intent)?.let(ResolvedIntent::IncomingShare)
        Intent.ACTION_VIEW -> intent.dataString
            ?.let(permalinkParser::parse)
            ?.takeUnless { it is PermalinkData.FallbackLink }
            ?.let(ResolvedIntent::Permalink)
        else -> null
    }
}
