package io.element.android.libraries.oauth.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The OAuth redirect parser, as the DI graph creates it: `MetroFactory(defaultOAuthRedirectUrlProvider)`, whose
 * provider is the x.oidc redirect-URL binding (DefaultOAuthRedirectUrlProvider, built by the first commit's merged
 * factory, so it is held untyped). No file calls a member of the parser yet; the graph's `MetroFactory(provider, N)` calls are R8's merged
 * factories of other bindings, not this one.
 */
class DefaultOAuthUrlParser(
    private val oAuthRedirectUrlProvider: Any,
) {
    class MetroFactory(
        private val oAuthRedirectUrlProvider: Provider<*>,
    ) : Factory<DefaultOAuthUrlParser> {
        override fun invoke(): DefaultOAuthUrlParser = newInstance(oAuthRedirectUrlProvider.invoke()!!)

        companion object {
            fun create(oAuthRedirectUrlProvider: Provider<*>) = MetroFactory(oAuthRedirectUrlProvider)

            fun newInstance(oAuthRedirectUrlProvider: Any) = DefaultOAuthUrlParser(oAuthRedirectUrlProvider)
        }
    }
}
