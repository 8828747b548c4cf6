package io.element.android.appnav.intent

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The handler of content another app shares into this one, as the DI graph builds it from the app's context for
 * [IntentResolver] (the first commit's `IntentResolver$MetroFactory` names the slot `shareIntentHandler`; R8's
 * `DefaultAudioFocus` #5 holds it). The resolver calls no member of it yet.
 */
class ShareIntentHandler(
    private val context: Context,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<ShareIntentHandler> {
        override fun invoke(): ShareIntentHandler = ShareIntentHandler(context())
    }
}
