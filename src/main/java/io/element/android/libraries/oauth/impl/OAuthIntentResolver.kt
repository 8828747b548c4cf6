package io.element.android.libraries.oauth.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The OAuth side of the app's intent resolution: the graph gives it to IntentResolver as its `oAuthIntentResolver`
 * (the first commit's DefaultTestPush$MetroFactory case 11, over the OAuth URL parser). No file calls a member of
 * it yet: IntentResolver only holds it.
 */
class OAuthIntentResolver(
    @Suppress("unused") private val oAuthUrlParser: DefaultOAuthUrlParser,
) {
    class MetroFactory(
        private val oAuthUrlParser: Provider<out DefaultOAuthUrlParser>,
    ) : Factory<OAuthIntentResolver> {
        override fun invoke(): OAuthIntentResolver = newInstance(oAuthUrlParser())

        companion object {
            fun create(oAuthUrlParser: Provider<out DefaultOAuthUrlParser>) = MetroFactory(oAuthUrlParser)

            fun newInstance(oAuthUrlParser: DefaultOAuthUrlParser) = OAuthIntentResolver(oAuthUrlParser)
        }
    }
}
