package io.element.android.appnav.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.share.api.ShareIntentData
import io.element.android.features.share.api.UriToShare

/**
 * The handler of content another app shares into this one, as the DI graph builds it from the app's context for
 * [IntentResolver] (the first commit's `IntentResolver$MetroFactory` names the slot `shareIntentHandler`; R8's
 * `DefaultAudioFocus` #5 holds it): it reads what a share intent hands over.
 */
class ShareIntentHandler(
    private val context: Context,
) {
    /** The files [intent] shares (its text as their caption), else its text; null when it shares nothing. */
    fun shareIntentData(intent: Intent): ShareIntentData? {
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        val uris = when (intent.action) {
            Intent.ACTION_SEND -> listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
            Intent.ACTION_SEND_MULTIPLE -> IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
            else -> emptyList()
        }
        return when {
            uris.isNotEmpty() -> ShareIntentData.Uris(text, uris.map { UriToShare(it, context.contentResolver.getType(it) ?: intent.type ?: "*/*") })
            !text.isNullOrEmpty() -> ShareIntentData.PlainText(text)
            else -> null
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<ShareIntentHandler> {
        override fun invoke(): ShareIntentHandler = ShareIntentHandler(context())
    }
}
